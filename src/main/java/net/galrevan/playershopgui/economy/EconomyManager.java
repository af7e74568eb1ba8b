/*
 * Finds and selects the economy backend that the shop charges and pays through. setup first fills
 * registeredEconomyProviders with one provider per built-in economy type whose plugin is present
 * on the server, keeping any type already registered, such as a custom provider added beforehand.
 * It then activates the type named in Settings.economyType, or disables the whole plugin when that
 * type has no provider. Currency prefix and suffix come from Settings for each provider's type. A
 * custom provider must therefore be registered before setup for it to be chosen.
 */
package net.galrevan.playershopgui.economy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.exception.economy.EconomyProviderLoadException;
import net.galrevan.playershopgui.provider.economy.EconomyGemsEconomyProvider;
import net.galrevan.playershopgui.provider.economy.EconomyGringottsProvider;
import net.galrevan.playershopgui.provider.economy.EconomyPlayerPointsProvider;
import net.galrevan.playershopgui.provider.economy.EconomyProvider;
import net.galrevan.playershopgui.provider.economy.EconomyTokenEnchantProvider;
import net.galrevan.playershopgui.provider.economy.EconomyVaultProvider;
import net.galrevan.playershopgui.util.Constants;
import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.gestern.gringotts.Gringotts;

public class EconomyManager {

    private PlayerShopGuiPlugin main;

    /**
     * One provider per economy type; insertion order is kept, and putting the same type again
     * replaces the earlier provider.
     */
    private Map<EconomyType, EconomyProvider> registeredEconomyProviders;

    /**
     * The active provider; stays null until loadEnabledProvider finds the configured type in the
     * map.
     */
    private EconomyProvider economyProvider;

    public EconomyManager(PlayerShopGuiPlugin main) {
        this.main = main;
        this.registeredEconomyProviders = new LinkedHashMap<>();
    }

    /**
     * Always stored under CUSTOM, so a second call replaces the first custom provider.
     */
    public void registerCustomEconomyProvider(EconomyProvider economyProvider) {
        EconomyType economyType = EconomyType.CUSTOM;

        setPrefixSuffixFromSettings(economyType, economyProvider);

        registeredEconomyProviders.put(economyType, economyProvider);
        main.info("Registered custom economy provider '" + economyProvider.getName() + "'.");
    }

    public EconomyProvider getEconomyProvider() {
        return economyProvider;
    }

    /**
     * Registration must come first, because loadEnabledProvider only looks providers up in the
     * map; the result is false when no economy could be activated.
     */
    public boolean setup() {
        registerDefaultProviders();
        return loadEnabledProvider();
    }

    /**
     * Entries already in the map win over the built-in loaders, and a type whose plugin is missing
     * is left out rather than stored as null.
     */
    public void registerDefaultProviders() {
        EconomyProvider economyProvider;
        for (EconomyType economyType : EconomyType.values()) {
            if (registeredEconomyProviders.containsKey(economyType)) continue;
            // CUSTOM has no built-in loader; it is only filled by registerCustomEconomyProvider.
            if (economyType == EconomyType.CUSTOM) continue;

            try {
                economyProvider = loadEconomyProvider(economyType);
            } catch (EconomyProviderLoadException e) {
                //skip disabled/not-found providers
                continue;
            }

            registeredEconomyProviders.put(economyType, economyProvider);
        }
    }

    /**
     * Reads the configured type, looks it up and applies its prefix and suffix before making it
     * active. If the type is not registered, the field keeps its earlier value, which is null on
     * the first run.
     */
    public boolean loadEnabledProvider() {
        EconomyType enabledEconomyType = Settings.economyType;

        if (registeredEconomyProviders.containsKey(enabledEconomyType)) {
            EconomyProvider economyProvider = registeredEconomyProviders.get(enabledEconomyType);

            // Applied again here so that a custom provider, which skipped loadEconomyProvider,
            // also gets the configured prefix and suffix.
            setPrefixSuffixFromSettings(enabledEconomyType, economyProvider);

            this.economyProvider = economyProvider;
        }

        //if the EconomyProvider is null, the Plugin had failed to load the Economy, disable the Plugin
        if (economyProvider == null) {
            // Without an economy the shop cannot price anything, so the plugin turns itself off.
            main.warning("Failed to load configured economy, disabling the plugin.");
            Bukkit.getPluginManager().disablePlugin(main);
        } else {
            main.info("Using " + getEconomyProvider().getName() + " as economy provider.");
        }

        return this.economyProvider != null;
    }

    /**
     * Builds the provider for one built-in type from the matching server plugin. Any type without
     * a case here, or whose plugin or service is absent, leaves the provider null and throws
     * EconomyProviderLoadException.
     */
    private EconomyProvider loadEconomyProvider(EconomyType economyType) throws EconomyProviderLoadException {
        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        EconomyProvider economyProvider = null;

        switch (economyType) {
            case VAULT:
                // Vault needs two things: the plugin itself and an Economy service that some other
                // plugin has registered with Bukkit's services manager.
                if (pluginManager.getPlugin(Constants.PLUGIN_VAULT) != null) {
                    RegisteredServiceProvider<Economy> economyProviderRegistration = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);

                    if (economyProviderRegistration != null) {
                        economyProvider = new EconomyVaultProvider(economyProviderRegistration.getProvider());
                    }
                }
                break;
            case GRINGOTTS:
                if (pluginManager.getPlugin(Constants.PLUGIN_GRINGOTTS) != null) {
                    Gringotts gringottsPlugin = (Gringotts) pluginManager.getPlugin(Constants.PLUGIN_GRINGOTTS);
                    economyProvider = new EconomyGringottsProvider(gringottsPlugin.getEco());
                }
                break;
            case PLAYER_POINTS:
                if (pluginManager.getPlugin(Constants.PLUGIN_PLAYERPOINTS) != null) {
                    PlayerPoints playerPointsPlugin = (PlayerPoints) pluginManager.getPlugin(Constants.PLUGIN_PLAYERPOINTS);
                    economyProvider = new EconomyPlayerPointsProvider(playerPointsPlugin.getAPI());
                }
                break;
            case GEMS_ECONOMY:
                if (pluginManager.getPlugin(Constants.PLUGIN_GEMSECONOMY) != null) {
                    economyProvider = new EconomyGemsEconomyProvider();
                }
                break;
            case TOKEN_ENCHANT:
                if (pluginManager.getPlugin(Constants.PLUGIN_TOKENENCHANT) != null) {
                    economyProvider = new EconomyTokenEnchantProvider();
                }
                break;
        }

        // The exception is the signal registerDefaultProviders uses to skip this type.
        if (economyProvider == null) {
            throw new EconomyProviderLoadException();
        }
        main.info(economyProvider.getName() + " economy registered.");

        setPrefixSuffixFromSettings(economyType, economyProvider);

        return economyProvider;
    }

    /**
     * A null setting leaves the provider's own prefix or suffix in place instead of clearing it.
     */
    private void setPrefixSuffixFromSettings(EconomyType economyType, EconomyProvider economyProvider) {
        String economyPrefix = Settings.getEconomyPrefix(economyType);
        if (economyPrefix != null) {
            economyProvider.setCurrencyPrefix(economyPrefix);
        }

        String economySuffix = Settings.getEconomySuffix(economyType);
        if (economySuffix != null) {
            economyProvider.setCurrencySuffix(economySuffix);
        }
    }
}
