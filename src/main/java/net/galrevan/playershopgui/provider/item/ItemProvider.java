package net.galrevan.playershopgui.provider.item;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Items of another plugin: loaded from an item section that names them under the provider's own
 * key, and told apart by the id that plugin gives them.
 */
public abstract class ItemProvider {

    private String name;
    protected boolean ready;

    public ItemProvider(String name, boolean ready) {
        this.name = name;
        this.ready = ready;
    }

    public String getName() {
        return name;
    }

    /**
     * False until the plugin has its items loaded; ItemManager drops providers still not ready.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The item the section names under this provider's key, or null when the key is absent or
     * names no item.
     */
    public abstract ItemStack loadItem(ConfigurationSection section);

    /**
     * The plugin's id for the item, or null when the item is not one of its own.
     */
    protected abstract String getItemId(ItemStack item);

    public boolean isValidItem(ItemStack item) {
        return getItemId(item) != null;
    }

    /**
     * True when both are this plugin's items with the same id.
     */
    public boolean compare(ItemStack itemA, ItemStack itemB) {
        String id = getItemId(itemA);
        return id != null && id.equals(getItemId(itemB));
    }
}
