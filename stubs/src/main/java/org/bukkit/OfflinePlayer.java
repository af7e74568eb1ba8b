// Stand-in for the Bukkit API: a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    /**
     * Null when this player never joined the server.
     */
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /**
     * The online player, or null.
     */
    Player getPlayer();
}
