// Stand-in for the Slimefun API: one Slimefun item, by id or by item stack.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.SlimefunPlugin;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class SlimefunItem {
    private final String id;

    private SlimefunItem(String id) {
        this.id = id;
    }

    private static SlimefunPlugin plugin() {
        return (SlimefunPlugin) Bukkit.getPluginManager().getPlugin("Slimefun");
    }

    /**
     * The item of that id, or null when there is none.
     */
    public static SlimefunItem getById(String id) {
        return plugin().hasStandInItem(id) ? new SlimefunItem(id) : null;
    }

    /**
     * The Slimefun item the stack is, or null when it is none.
     */
    public static SlimefunItem getByItem(ItemStack item) {
        String id = plugin().getStandInItemId(item);
        return id == null ? null : new SlimefunItem(id);
    }

    public String getId() {
        return id;
    }

    /**
     * The item's stack.
     */
    public ItemStack getItem() {
        return plugin().buildStandInItem(id);
    }
}
