package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the public constructor taking the compound.
 */
public class ItemHandler_v1_12_R1 extends ItemHandler_Nbt {

    public ItemHandler_v1_12_R1() {
        super("v1_12_R1", true, "save", null);
    }
}
