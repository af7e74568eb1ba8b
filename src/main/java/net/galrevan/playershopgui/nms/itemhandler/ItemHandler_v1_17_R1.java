package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Server classes in their own packages (net.minecraft.nbt, net.minecraft.world.item); the named save method is still there.
 */
public class ItemHandler_v1_17_R1 extends ItemHandler_Nbt {

    public ItemHandler_v1_17_R1() {
        super("v1_17_R1", false, "save", "a");
    }
}
