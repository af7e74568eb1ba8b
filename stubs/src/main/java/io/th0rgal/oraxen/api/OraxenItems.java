// Stand-in for the Oraxen API: items by id, and the id of an item.
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.OraxenPlugin;
import io.th0rgal.oraxen.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class OraxenItems {
    private static OraxenPlugin plugin() {
        return (OraxenPlugin) Bukkit.getPluginManager().getPlugin("Oraxen");
    }

    /**
     * The builder of the item of that id, or null when there is none.
     */
    public static ItemBuilder getItemById(String id) {
        ItemStack item = plugin().buildStandInItem(id);
        return item == null ? null : new ItemBuilder(item);
    }

    /**
     * The id of an Oraxen item, or null for any other item.
     */
    public static String getIdByItem(ItemStack item) {
        return plugin().getStandInItemId(item);
    }
}
