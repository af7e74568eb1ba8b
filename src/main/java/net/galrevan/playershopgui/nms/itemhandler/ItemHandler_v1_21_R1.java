package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Same as the v1_20_R4 handler, in its own CraftBukkit package.
 */
public class ItemHandler_v1_21_R1 extends ItemHandler_v1_20_R4 {

    public ItemHandler_v1_21_R1() {
        super("v1_21_R1");
    }
}
