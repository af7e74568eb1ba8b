package net.galrevan.playershopgui.nms.itemhandler;

/**
 * Server classes in their own packages; method names are obfuscated: b saves, the static a builds.
 */
public class ItemHandler_v1_18_R2 extends ItemHandler_Nbt {

    public ItemHandler_v1_18_R2() {
        super("v1_18_R2", false, "b", "a");
    }
}
