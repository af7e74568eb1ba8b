/*
 * Holds the ordered list of item providers that build item stacks from configuration sections and
 * recognise custom items. registerDefaultItemProviders adds a provider for each supported plugin
 * found installed, also registering some as event listeners; areAllProvidersReady lets callers
 * poll for readiness, and setup then drops any provider still not ready. loadItem, compare and
 * getCustomItemProvider consult providers in registration order, so an earlier provider wins when
 * more than one could handle an item.
 */
package net.galrevan.playershopgui.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.provider.item.BreweryItemProvider;
import net.galrevan.playershopgui.provider.item.CrackShotItemProvider;
import net.galrevan.playershopgui.provider.item.CustomItemsItemProvider;
import net.galrevan.playershopgui.provider.item.ExecutableItemsItemProvider;
import net.galrevan.playershopgui.provider.item.HeadDatabaseItemProvider;
import net.galrevan.playershopgui.provider.item.ItemProvider;
import net.galrevan.playershopgui.provider.item.ItemsAdderItemProvider;
import net.galrevan.playershopgui.provider.item.MMOItemsItemProvider;
import net.galrevan.playershopgui.provider.item.OraxenItemProvider;
import net.galrevan.playershopgui.provider.item.SlimefunItemProvider;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.PluginUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public class ItemManager {

    /**
     * Plugin instance used for logging and as the owner of the event listeners registered here.
     */
    private PlayerShopGuiPlugin main;
    /**
     * Shrinks when setup or areAllProvidersReady remove entries through their iterators.
     */
    private List<ItemProvider> itemProviders;


    public ItemManager(PlayerShopGuiPlugin main) {
        this.main = main;
        this.itemProviders = new ArrayList<>();
    }

    /**
     * Default providers are added without a log line; setup later reports each one as enabled or
     * failed.
     */
    public void registerDefaultItemProviders() {
        PluginManager pluginManager = Bukkit.getPluginManager();

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_HEADDATABASE)) {
            HeadDatabaseItemProvider headDatabaseItemProvider = new HeadDatabaseItemProvider();
            this.registerItemProvider(headDatabaseItemProvider, false);
            pluginManager.registerEvents(headDatabaseItemProvider, main);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_MMOITEMS)) {
            this.registerItemProvider(new MMOItemsItemProvider(), false);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_CRACKSHOT)) {
            this.registerItemProvider(new CrackShotItemProvider(), false);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_ORAXEN)) {
            this.registerItemProvider(new OraxenItemProvider(), false);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_CUSTOMITEMS)) {
            this.registerItemProvider(new CustomItemsItemProvider(), false);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_BREWERY)) {
            this.registerItemProvider(new BreweryItemProvider(), false);
        }

        // ExecutableItems support requires both that plugin and the one named by PLUGIN_SCORE to
        // be installed.
        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_EXECUTABLEITEMS) && PluginUtils.isPluginInstalled(Constants.PLUGIN_SCORE)) {
            ExecutableItemsItemProvider executableItemsItemProvider = new ExecutableItemsItemProvider();
            this.registerItemProvider(executableItemsItemProvider, false);
            // The listener is registered only while the provider reports not ready, so a provider
            // ready at construction is never registered for events.
            if (!executableItemsItemProvider.isReady()) {
                pluginManager.registerEvents(executableItemsItemProvider, main);
            }
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_ITEMSADDER)) {
            ItemsAdderItemProvider itemsAdderItemProvider = new ItemsAdderItemProvider();
            this.registerItemProvider(itemsAdderItemProvider, false);
            pluginManager.registerEvents(itemsAdderItemProvider, this.main);
        }

        if (PluginUtils.isPluginInstalled(Constants.PLUGIN_SLIMEFUN)) {
            this.registerItemProvider(new SlimefunItemProvider(), false);
        }
    }

    /**
     * Unlike the defaults, providers added through this overload are logged by name.
     */
    public void registerItemProvider(ItemProvider itemProvider) {
        this.registerItemProvider(itemProvider, true);
    }

    public void registerItemProvider(ItemProvider itemProvider, boolean logMessage) {
        this.itemProviders.add(itemProvider);
        if (logMessage) {
            this.main.info("Registered item provider '" + itemProvider.getName() + "'.");
        }
    }

    /**
     * Null entries are removed first so the readiness stream below doesn't hit them; with no
     * providers left, allMatch returns true.
     */
    public boolean areAllProvidersReady() {
        for (Iterator<ItemProvider> itemProviderIt = this.itemProviders.iterator(); itemProviderIt.hasNext();) {
            ItemProvider provider = itemProviderIt.next();
            if (provider == null) {
                this.main.warning("Removing NULL item provider!");
                itemProviderIt.remove();
            }
        }

        return this.itemProviders.stream().allMatch(ItemProvider::isReady);
    }

    /**
     * Returns the first non-null item from providers in order, or null when none recognises the
     * section or the list is empty.
     */
    public ItemStack loadItem(ConfigurationSection section) {
        ItemStack item = null;
        for (ItemProvider itemProvider : this.itemProviders) {
            item = itemProvider.loadItem(section);
            if (item != null) {
                break;
            }
        }

        return item;
    }

    /**
     * True when any provider considers the two items equal; with no providers this is false.
     */
    public boolean compare(ItemStack itemA, ItemStack itemB) {
        return this.itemProviders.stream().anyMatch(provider -> provider.compare(itemA, itemB));
    }

    /**
     * First provider that claims the item as its own, or null when none does.
     */
    public ItemProvider getCustomItemProvider(ItemStack item) {
        return itemProviders.stream().filter(provider -> provider.isValidItem(item)).findFirst().orElse(null);
    }

    /**
     * Removes each provider that is not ready yet and logs the outcome for every provider, so
     * later lookups only consult providers that were ready at this point.
     */
    public void setup() {
        for (Iterator<ItemProvider> itemProviderIt = this.itemProviders.listIterator(); itemProviderIt.hasNext();) {
            ItemProvider provider = itemProviderIt.next();
            if (provider.isReady()) {
                this.main.info("Enabled item provider for " + provider.getName() + ".");
            } else {
                // Removing through the iterator keeps the loop from failing with
                // ConcurrentModificationException.
                itemProviderIt.remove();
                this.main.info("Failed to load item provider for " + provider.getName() + " within the allowed time.");
            }
        }
    }
}
