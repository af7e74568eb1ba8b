// Stand-in for PlayerPoints' API: whole points by player UUID.
package org.black_ixx.playerpoints;

import java.util.UUID;

public class PlayerPointsAPI {

    private final PlayerPoints plugin;

    public PlayerPointsAPI(PlayerPoints plugin) {
        this.plugin = plugin;
    }

    public int look(UUID playerId) {
        return (int) plugin.getStandInBalance(playerId);
    }

    public boolean give(UUID playerId, int amount) {
        plugin.deposit(playerId, amount);
        return true;
    }

    public boolean take(UUID playerId, int amount) {
        return plugin.withdraw(playerId, amount);
    }
}
