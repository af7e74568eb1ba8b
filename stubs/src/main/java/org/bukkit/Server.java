// Stand-in for the Bukkit API: the server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Logger getLogger();

    /**
     * The Minecraft version and API release, e.g. 1.21.1-R0.1-SNAPSHOT.
     */
    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    /**
     * The online player of exactly that name, else the one whose name starts with it (the
     * shortest such), or null; case is ignored.
     */
    Player getPlayer(String name);

    /**
     * The online player, else an offline player whose name is null if he never joined.
     */
    OfflinePlayer getOfflinePlayer(UUID id);

    /**
     * Prints the message once as a broadcast; returns how many players are online to get it.
     */
    int broadcastMessage(String message);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();
}
