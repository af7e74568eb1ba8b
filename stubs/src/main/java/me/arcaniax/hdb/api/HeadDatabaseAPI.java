// Stand-in for the HeadDatabase API: heads by id, and the id of a head.
package me.arcaniax.hdb.api;

import me.arcaniax.hdb.HeadDatabasePlugin;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class HeadDatabaseAPI {
    private static HeadDatabasePlugin plugin() {
        return (HeadDatabasePlugin) Bukkit.getPluginManager().getPlugin("HeadDatabase");
    }

    /**
     * The head of that id, or null when there is none.
     */
    public ItemStack getItemHead(String id) {
        return plugin().buildStandInItem(id);
    }

    /**
     * The id of the head, or null when it is not one of the database's.
     */
    public String getItemID(ItemStack item) {
        return plugin().getStandInItemId(item);
    }
}
