// Stand-in server's offline player (stands in for CraftBukkit's): a UUID, with the name the server
// remembers for it.
package org.bukkit.craftbukkit.v1_21_R1;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final CraftServer server;
    private final UUID uuid;

    CraftOfflinePlayer(CraftServer server, UUID uuid) {
        this.server = server;
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return server.getKnownName(uuid);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(uuid);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) obj).getUniqueId());
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "CraftOfflinePlayer{uuid=" + uuid + "}";
    }
}
