package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the static createStack.
 */
public class ItemHandler_v1_7_R4 extends ItemHandler_Nbt {

    public ItemHandler_v1_7_R4() {
        super("v1_7_R4", true, "save", "createStack");
    }
}
