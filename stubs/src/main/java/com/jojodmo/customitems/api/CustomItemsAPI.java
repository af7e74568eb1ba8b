// Stand-in for the CustomItems API: items by id, and the id of an item.
package com.jojodmo.customitems.api;

import com.jojodmo.customitems.CustomItemsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class CustomItemsAPI {
    private static CustomItemsPlugin plugin() {
        return (CustomItemsPlugin) Bukkit.getPluginManager().getPlugin("CustomItems");
    }

    /**
     * The item of that id, or null when there is none.
     */
    public static ItemStack getCustomItem(String id) {
        return plugin().buildStandInItem(id);
    }

    /**
     * The id of a custom item, or null for any other item.
     */
    public static String getCustomItemID(ItemStack item) {
        return plugin().getStandInItemId(item);
    }
}
