package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Versioned server classes; item stacks are built by the static a(NBTTagCompound).
 */
public class ItemHandler_v1_13_R2 extends ItemHandler_Nbt {

    public ItemHandler_v1_13_R2() {
        super("v1_13_R2", true, "save", "a");
    }
}
