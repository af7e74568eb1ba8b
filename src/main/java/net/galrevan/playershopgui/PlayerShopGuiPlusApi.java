package net.galrevan.playershopgui;

/**
 * Entry point for other plugins; it holds the running plugin, set in onEnable.
 */
public class PlayerShopGuiPlusApi {

    private static PlayerShopGuiPlugin plugin;

    public static void setPlugin(PlayerShopGuiPlugin plugin) {
        PlayerShopGuiPlusApi.plugin = plugin;
    }
}
