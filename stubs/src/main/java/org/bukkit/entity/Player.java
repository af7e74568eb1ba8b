// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();

    void updateInventory();

    /**
     * Plays the sound to this player only, as if from that location.
     */
    void playSound(Location location, Sound sound, float volume, float pitch);
}
