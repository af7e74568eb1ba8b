// Stand-in for Vault's API: the permission service, asked about online and offline players.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public abstract class Permission {
    /**
     * A null world asks about the player's permissions everywhere.
     */
    public abstract boolean playerHas(String world, OfflinePlayer player, String permission);
}
