package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the static createStack.
 */
public class ItemHandler_v1_10_R1 extends ItemHandler_Nbt {

    public ItemHandler_v1_10_R1() {
        super("v1_10_R1", true, "save", "createStack");
    }
}
