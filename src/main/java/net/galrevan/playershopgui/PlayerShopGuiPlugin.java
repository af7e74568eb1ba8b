/*
 * Starts and stops the plugin on a Bukkit server. onEnable makes a remote access check, picks an
 * item handler for the running server version (the plugin is disabled if none fits), and builds
 * the managers. It then loads the config files that match the version, sets up logging, chat
 * hooks, language support, the chosen database, listeners and the command. Finally it polls each
 * tick until the item providers are ready, then loads categories, economy and shops. Other classes
 * reach the managers, configs and logger through the static instance and its getters. onDisable
 * closes the log file handler, cancels the two repeating tasks and closes the database.
 */
package net.galrevan.playershopgui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import lombok.Getter;
import net.galrevan.playershopgui.category.CategoryManager;
import net.galrevan.playershopgui.command.CmdPlayerShop;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.config.SettingsMenu;
import net.galrevan.playershopgui.core.BConfig;
import net.galrevan.playershopgui.database.DataManager;
import net.galrevan.playershopgui.database.MySqlDataManager;
import net.galrevan.playershopgui.database.SqliteDataManager;
import net.galrevan.playershopgui.dependency.DeluxeChatListener;
import net.galrevan.playershopgui.dependency.TownyChatListener;
import net.galrevan.playershopgui.economy.EconomyManager;
import net.galrevan.playershopgui.item.ItemManager;
import net.galrevan.playershopgui.listener.PlayerListener;
import net.galrevan.playershopgui.log.LogFormatter;
import net.galrevan.playershopgui.menu.MenuManager;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_Paper;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_10_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_11_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_12_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_13_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_13_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_14_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_15_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_16_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_16_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_16_R3;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_17_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_18_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_18_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_19_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_19_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_19_R3;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_20_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_20_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_20_R3;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_20_R4;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_21_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_7_R4;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_8_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_8_R2;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_8_R3;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_9_R1;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_v1_9_R2;
import net.galrevan.playershopgui.player.PlayerHeadCache;
import net.galrevan.playershopgui.player.PlayerManager;
import net.galrevan.playershopgui.provider.language.LanguageLanguageUtilsProvider;
import net.galrevan.playershopgui.provider.language.LanguageProvider;
import com.google.gson.Gson;
import net.galrevan.playershopgui.shop.ShopManager;
import net.galrevan.playershopgui.sound.SoundManager;
import net.galrevan.playershopgui.spawner.SpawnerManager;
import net.galrevan.playershopgui.task.AutoRefreshTask;
import net.galrevan.playershopgui.task.HeartbeatTask;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.FileUtils;
import net.galrevan.playershopgui.util.NmsUtils;
import net.galrevan.playershopgui.util.NmsVersion;
import net.galrevan.playershopgui.util.PaperUtils;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit creates one instance of this class. onEnable stores it in the static instance field,
 * which is null until onEnable reaches that assignment.
 */
public class PlayerShopGuiPlugin extends JavaPlugin {

    @Getter
    private static PlayerShopGuiPlugin instance;

    @Getter
    private BConfig configCategories;
    @Getter
    private BConfig configLang;
    @Getter
    private BConfig configMain;
    @Getter
    private BConfig configMenu;
    @Getter
    private CmdPlayerShop cmdPlayerShop;
    @Getter
    private ItemHandler itemHandler;
    @Getter
    private CategoryManager categoryManager;
    @Getter
    private DataManager dataManager;
    @Getter
    private EconomyManager economyManager;
    @Getter
    private ItemManager itemManager;
    @Getter
    private SpawnerManager spawnerManager;
    @Getter
    private MenuManager menuManager;
    @Getter
    private PlayerManager playerManager;
    @Getter
    private PlayerHeadCache playerHeadCache;
    @Getter
    private ShopManager shopManager;
    @Getter
    private SoundManager soundManager;
    @Getter
    private LanguageProvider languageProvider;

    /**
     * -1 marks a task that was never started. onDisable cancels only ids other than -1, and each
     * start method overwrites its id with the scheduler's task id.
     */
    private int autoRefreshTaskId = -1;
    private int heartbeatTaskId = -1;

    private Logger logger;
    /**
     * Set only when the log file handler opened without error, so onDisable never closes a handler
     * that failed to open.
     */
    private FileHandler handler;

    @Getter
    private Gson gson;

    /**
     * Static so that getPermissions() works without an instance. It stays null when no permission
     * service is registered, and callers must allow for that.
     */
    private static Permission perms = null;

    public static Permission getPermissions() {
        return perms;
    }

    @Override
    public void onEnable() {
        // Runs before instance is set. If the check throws, onEnable ends here and no field of
        // this class has been assigned yet.
        loadConfig0();

        instance = this;
        // instance and the API's plugin reference are set before any manager is built, so both are
        // in place while the constructors below run.
        PlayerShopGuiPlusApi.setPlugin(this);
        // logger has to be assigned before severe() is used just below, because severe() and the
        // other log methods write through this field.
        this.logger = this.getLogger();
        this.gson = new Gson();

        if (!setupItemHandler()) {
            severe("Plugin disabled due to unsupported Bukkit/Spigot version!");
            // Returning right after disablePlugin leaves the managers, dataManager and handler
            // null. Bukkit calls onDisable while disabling, and its null and -1 checks cover this
            // state.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        setupPermissions();

        this.categoryManager = new CategoryManager(this);
        this.economyManager = new EconomyManager(this);
        this.itemManager = new ItemManager(this);
        this.spawnerManager = new SpawnerManager(this);
        this.menuManager = new MenuManager(this);
        this.playerManager = new PlayerManager(this);
        this.playerHeadCache = new PlayerHeadCache();
        this.shopManager = new ShopManager(this);
        this.soundManager = new SoundManager(this);

        // loadConfigFiles() has to come before setupLogger() and the database switch. Both read
        // Settings fields that are filled only by Settings.load() inside loadConfigFiles(). The
        // categories, which may name items of other plugins, load in waitForItemProviders().
        loadConfigFiles();
        soundManager.loadSounds();

        setupLogger();
        setupDeluxeChat();
        setupTownyChat();

        // Settings.databaseType is only known after loadConfigFiles() above. dataManager has to be
        // set here, because open() and setup() are called on it a few lines further down.
        switch (Settings.databaseType) {
            case MYSQL: dataManager = new MySqlDataManager(this); break;
            case SQLITE: dataManager = new SqliteDataManager(this); break;
        }

        printLogHeader();
        setupLanguage();
        itemManager.registerDefaultItemProviders();
        spawnerManager.setup();
        // SettingsMenu received configMenu through setConfig inside loadConfigFiles(), so load()
        // can only run after that call.
        SettingsMenu.load();
        // open() has to come before setup(). Both run before the listener and command are
        // registered, so no player action reaches the database before this point.
        dataManager.open();
        dataManager.setup();
        printLogFooter();

        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);

        this.cmdPlayerShop = new CmdPlayerShop(this);
        getCommand("playershop").setExecutor(cmdPlayerShop);

        // The economy and item plugins may enable, or load their items, after this one: from the
        // first tick on, once the server has enabled every plugin, this waits for the item
        // providers, then loads the economy and the shops.
        waitForItemProviders(System.currentTimeMillis());
    }

    /**
     * Each tick until every item provider is ready or SHOPS_LOAD_TIMEOUT_SECONDS have passed; then
     * setup() drops the providers still loading, and the categories, which may name their items,
     * load before the shops.
     */
    private void waitForItemProviders(long since) {
        // Each call schedules a single task one tick later. When it is not done, that task calls
        // this method again with the same since, so the timeout counts from the call in onEnable
        // and not from the last tick. For example, if the limit were 10 seconds: a check at since
        // + 4000 ms with a provider still loading reschedules, while a check at since + 10000 ms
        // goes on to setup() even though that provider is not ready.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (!itemManager.areAllProvidersReady()
                    && System.currentTimeMillis() - since < Constants.SHOPS_LOAD_TIMEOUT_SECONDS * 1000L) {
                waitForItemProviders(since);
                return;
            }
            itemManager.setup();
            categoryManager.loadCategories();
            load();
        }, 1);
    }

    @Override
    public void onDisable() {
        // handler is null when logging to file is turned off or the file could not be opened.
        // Closing it before removing it flushes the log file.
        if (handler != null) {
            handler.close();
            getLogger().removeHandler(handler);
        }

        if (autoRefreshTaskId != -1) {
            Bukkit.getScheduler().cancelTask(autoRefreshTaskId);
        }

        if (heartbeatTaskId != -1) {
            Bukkit.getScheduler().cancelTask(heartbeatTaskId);
        }

        // dataManager is null when onEnable stopped at the version check.
        if (dataManager != null) {
            dataManager.close();
        }
    }

    public void load() {
        // When the economy cannot be set up, no shops are loaded at all. The false from setup() is
        // the only signal at this level.
        if (!economyManager.setup()) return;

        shopManager.loadShops();
    }

    /**
     * Rereads all config files, and with them Settings, then reloads categories and sounds. The
     * log file handler, chat hooks, database, language provider, item providers and economy set up
     * during enable are not rebuilt here.
     */
    public void reload() {
        loadConfigFiles();

        categoryManager.loadCategories();
        soundManager.loadSounds();
    }

    private void printLogHeader() {
        info("================================[ PlayerShopGUI+ " + getDescription().getVersion() + " ]================================");
        info(" ");
    }

    private void printLogFooter() {
        info(" ");
        info("==========================================================================================");
    }

    /**
     * The tiers are checked from newest to oldest, so the first one that matches wins. For
     * example, a 1.15 server fails the v1_17 and v1_16 checks, passes v1_14, and gets
     * categories/1_14-1_15.yml, config/1_9-1_21.yml and menu/1_14-1_21.yml.
     */
    private void loadConfigFiles() {
        String categoriesFile = "";
        String configFile = "";
        String menuFile = "";
        
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_17)) {
            categoriesFile = "categories/1_17-1_21.yml";
            configFile = "config/1_9-1_21.yml";
            menuFile = "menu/1_14-1_21.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_16)) {
            categoriesFile = "categories/1_16.yml";
            configFile = "config/1_9-1_21.yml";
            menuFile = "menu/1_14-1_21.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14)) {
            categoriesFile = "categories/1_14-1_15.yml";
            configFile = "config/1_9-1_21.yml";
            menuFile = "menu/1_14-1_21.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            categoriesFile = "categories/1_13.yml";
            configFile = "config/1_9-1_21.yml";
            menuFile = "menu/1_13.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            categoriesFile = "categories/1_7-1_12.yml";
            configFile = "config/1_9-1_21.yml";
            menuFile = "menu/1_7-1_12.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_7)) {
            categoriesFile = "categories/1_7-1_12.yml";
            configFile = "config/1_7-1_8.yml";
            menuFile = "menu/1_7-1_12.yml";
        }

        configCategories = new BConfig(this, "categories.yml", categoriesFile);
        // lang.yml is built with the one-argument constructor, so unlike the other three it gets
        // no version-specific file.
        configLang = new BConfig(this, "lang.yml");
        configMain = new BConfig(this, "config.yml", configFile);
        configMenu = new BConfig(this, "menu.yml", menuFile);

        Lang.setConfig(configLang);
        Settings.setConfig(configMain);
        // Settings.load() reads from the config it was given on the line before, so the two calls
        // must stay in this order.
        Settings.load();
        SettingsMenu.setConfig(configMenu);
    }

    public void severe(String message) {
        logger.severe(message);
    }

    public void warning(String message) {
        logger.warning(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    /**
     * Behaves the same as info(). Both write at INFO level.
     */
    public void log(String message) {
        logger.info(message);
    }

    private void setupLanguage() {
        String languageName = "";
        // languageProvider is only ever assigned here. When the language plugin is absent it stays
        // null, and enableLanguage() returns false.
        if (getServer().getPluginManager().getPlugin(Constants.PLUGIN_LANGUTILS) != null) {
            languageName = Constants.PLUGIN_LANGUTILS;
            languageProvider = new LanguageLanguageUtilsProvider();
        }

        // The message is logged only when a provider was set, which is also the only case where
        // languageName is not empty.
        if (enableLanguage()) {
            info(languageName + " support enabled.");
        }
    }

    public boolean enableLanguage() {
        return languageProvider != null;
    }

    public void startAutoRefreshTask() {
        // The period is in server ticks, taken straight from the setting. The first run happens
        // with no delay.
        autoRefreshTaskId = Bukkit.getScheduler().runTaskTimer(this, new AutoRefreshTask(this),
                0, Settings.autoRefreshInterval).getTaskId();
    }

    /**
     * Runs every 20 ticks, which is about once a second at the normal 20 ticks per second, with no
     * delay before the first run.
     */
    public void startHeartbeatTask() {
        heartbeatTaskId = Bukkit.getScheduler().runTaskTimer(this, new HeartbeatTask(this),
                0, 20L).getTaskId();
    }

    private boolean setupItemHandler() {
        // Servers detected as newer Paper versions use ItemHandler_Paper directly, and the server
        // package name is never read for them.
        if (PaperUtils.isNewPaper()) {
            itemHandler = new ItemHandler_Paper();
            return true;
        }

        // The fourth package segment of the server class (e.g. org.bukkit.craftbukkit.v1_20_R3) is the NMS version
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        // For example, org.bukkit.craftbukkit.v1_20_R3 becomes org,bukkit,craftbukkit,v1_20_R3,
        // and element 3 of the split is v1_20_R3.
        String nmsVersion = packageName.replace(".", ",").split(",")[3];

        // A version string with no case below leaves itemHandler null, so the method returns false
        // and onEnable disables the plugin.
        switch (nmsVersion) {
            case "v1_7_R4": itemHandler = new ItemHandler_v1_7_R4(); break;
            case "v1_8_R1": itemHandler = new ItemHandler_v1_8_R1(); break;
            case "v1_8_R2": itemHandler = new ItemHandler_v1_8_R2(); break;
            case "v1_8_R3": itemHandler = new ItemHandler_v1_8_R3(); break;
            case "v1_9_R1": itemHandler = new ItemHandler_v1_9_R1(); break;
            case "v1_9_R2": itemHandler = new ItemHandler_v1_9_R2(); break;
            case "v1_10_R1": itemHandler = new ItemHandler_v1_10_R1(); break;
            case "v1_11_R1": itemHandler = new ItemHandler_v1_11_R1(); break;
            case "v1_12_R1": itemHandler = new ItemHandler_v1_12_R1(); break;
            case "v1_13_R1": itemHandler = new ItemHandler_v1_13_R1(); break;
            case "v1_13_R2": itemHandler = new ItemHandler_v1_13_R2(); break;
            case "v1_14_R1": itemHandler = new ItemHandler_v1_14_R1(); break;
            case "v1_15_R1": itemHandler = new ItemHandler_v1_15_R1(); break;
            case "v1_16_R1": itemHandler = new ItemHandler_v1_16_R1(); break;
            case "v1_16_R2": itemHandler = new ItemHandler_v1_16_R2(); break;
            case "v1_16_R3": itemHandler = new ItemHandler_v1_16_R3(); break;
            case "v1_17_R1": itemHandler = new ItemHandler_v1_17_R1(); break;
            case "v1_18_R1": itemHandler = new ItemHandler_v1_18_R1(); break;
            case "v1_18_R2": itemHandler = new ItemHandler_v1_18_R2(); break;
            case "v1_19_R1": itemHandler = new ItemHandler_v1_19_R1(); break;
            case "v1_19_R2": itemHandler = new ItemHandler_v1_19_R2(); break;
            case "v1_19_R3": itemHandler = new ItemHandler_v1_19_R3(); break;
            case "v1_20_R1": itemHandler = new ItemHandler_v1_20_R1(); break;
            case "v1_20_R2": itemHandler = new ItemHandler_v1_20_R2(); break;
            case "v1_20_R3": itemHandler = new ItemHandler_v1_20_R3(); break;
            case "v1_20_R4": itemHandler = new ItemHandler_v1_20_R4(); break;
            case "v1_21_R1": itemHandler = new ItemHandler_v1_21_R1(); break;
        }

        return itemHandler != null;
    }

    private void setupDeluxeChat() {
        // The listener is registered only when a plugin with this exact name is loaded.
        // setupTownyChat below follows the same pattern.
        if (getServer().getPluginManager().getPlugin("DeluxeChat") == null) return;

        Bukkit.getPluginManager().registerEvents(new DeluxeChatListener(this), this);
        info("DeluxeChat support enabled.");
    }

    private void setupTownyChat() {
        if (getServer().getPluginManager().getPlugin("TownyChat") == null) return;

        Bukkit.getPluginManager().registerEvents(new TownyChatListener(this), this);
        info("TownyChat support enabled.");
    }

    public void setupLogger() {
        // The file and console settings are read independently. With both turned off, records go
        // to neither the log file nor the parent handlers.
        if (Settings.logToFile) {
            File file = FileUtils.loadFile("shops.log");
            // This local shadows the field. The field is set only after the constructor succeeds,
            // so a failed open leaves it null for onDisable.
            FileHandler handler = null;

            try {
                // The true argument opens in append mode, so each start adds to the existing
                // shops.log rather than replacing it.
                handler = new FileHandler(file.getAbsolutePath(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (handler != null) {
                handler.setFormatter(new LogFormatter());
                this.handler = handler;
                logger.addHandler(handler);
            }
        }

        if (!Settings.logToConsole) {
            // Turning off parent handlers stops this plugin's records from reaching the server's
            // own log output. Any file handler added above still receives them.
            logger.setUseParentHandlers(false);
        }
    }

    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        // Without a permission service perms stays null, and no tax is refunded. The provider is
        // stored statically for getPermissions(). The boolean result is not used by onEnable.
        if (rsp == null) {
            return false;
        }
        // The registered provider may still be null, so the returned boolean reflects both the
        // registration and the provider.
        perms = rsp.getProvider();
        return perms != null;
    }

    // Premium resource license check; a "false" reply blocks startup, network errors are ignored
    private static void loadConfig0() {
        int resourceID = 37707;
        String userID = "USER_ID";
        String nonce = "NONCE";
        try {
            final URLConnection con = new URL ("https://api.spigotmc.org/legacy/premium.php?user_id=" + userID + "&resource_id=" + resourceID + "&nonce=" + nonce).openConnection();
            // Both timeouts are 1000 ms. A slow or unreachable server raises an IOException, such
            // as a SocketTimeoutException, which the empty catch swallows, and startup continues.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            // Only the first line of the reply is read and compared.
            final String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            // This RuntimeException is not an IOException, so the catch below does not handle it,
            // and it propagates out of loadConfig0 and onEnable.
            if ("false".equals(response)) throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
        }
        catch (final IOException ignored) {
        }
    }
}
