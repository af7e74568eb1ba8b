package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the static a(NBTTagCompound).
 */
public class ItemHandler_v1_16_R1 extends ItemHandler_Nbt {

    public ItemHandler_v1_16_R1() {
        super("v1_16_R1", true, "save", "a");
    }
}
