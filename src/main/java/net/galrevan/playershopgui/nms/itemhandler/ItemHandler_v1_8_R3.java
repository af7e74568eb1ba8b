package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the static createStack.
 */
public class ItemHandler_v1_8_R3 extends ItemHandler_Nbt {

    public ItemHandler_v1_8_R3() {
        super("v1_8_R3", true, "save", "createStack");
    }
}
