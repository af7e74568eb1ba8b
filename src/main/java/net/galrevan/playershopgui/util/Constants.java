/*
 * Holds shared string and number values: names of other plugins, two link strings for the spawner
 * bridge plugins, a shop-load timeout and two tax permission nodes. All fields are public, static
 * and not final, so any code can reassign them.
 */
package net.galrevan.playershopgui.util;

public class Constants
{
    /**
     * Name string for a file logger.
     */
    public static String LOGGER_FILE_NAME = "PlayerShopGUIPlusFileLogger";

    public static String PLUGIN_BREWERY = "Brewery";
    public static String PLUGIN_CRACKSHOT = "CrackShot";
    public static String PLUGIN_CUSTOMITEMS = "CustomItems";
    public static String PLUGIN_EXECUTABLEITEMS = "ExecutableItems";
    public static String PLUGIN_GAMEPOINTS = "GamePoints";
    public static String PLUGIN_GEMSECONOMY = "GemsEconomy";
    public static String PLUGIN_GRINGOTTS = "Gringotts";
    public static String PLUGIN_HEADDATABASE = "HeadDatabase";
    public static String PLUGIN_ITEMSADDER = "ItemsAdder";
    public static String PLUGIN_LANGUTILS = "LangUtils";
    public static String PLUGIN_MINEABLESPAWNERS = "MineableSpawners";
    /**
     * Bridge plugin names, each matching a URL constant below for the same spawner plugin.
     */
    public static String PLUGIN_MINEABLESPAWNERS_BRIDGE = "ShopGUIPlusMineableSpawnersBridge";
    public static String PLUGIN_MMOITEMS = "MMOItems";
    public static String PLUGIN_MYSQLTOKENS = "MySQL-Tokens";
    public static String PLUGIN_ORAXEN = "Oraxen";
    public static String PLUGIN_PLAYERPOINTS = "PlayerPoints";
    public static String PLUGIN_SCORE = "SCore";
    public static String PLUGIN_SILKSPAWNERS = "SilkSpawners";
    public static String PLUGIN_SILKSPAWNERS_BRIDGE = "ShopGUIPlusSilkSpawnersBridge";
    public static String PLUGIN_SLIMEFUN = "Slimefun";
    public static String PLUGIN_TOKENENCHANT = "TokenEnchant";
    public static String PLUGIN_TOKENMANAGER = "TokenManager";
    public static String PLUGIN_VAULT = "Vault";
    public static String PLUGIN_VOTINGPLUGIN = "VotingPlugin";

    public static String URL_MINEABLESPAWNERS_BRIDGE = "https://plugin-vendor.example/go/mineablespawners-bridge";
    public static String URL_SILKSPAWNERS_BRIDGE = "https://plugin-vendor.example/go/silkspawners-bridge";

    /**
     * Timeout for loading shops, held in whole seconds.
     */
    public static int SHOPS_LOAD_TIMEOUT_SECONDS = 10;

    /**
     * Permission node strings under the playershopguiplus.tax prefix, one for exemption and one
     * for refunds.
     */
    public static String PERMISSION_TAX_EXEMPT = "playershopguiplus.tax.exempt";
    public static String PERMISSION_TAX_REFUND = "playershopguiplus.tax.refund";
}
