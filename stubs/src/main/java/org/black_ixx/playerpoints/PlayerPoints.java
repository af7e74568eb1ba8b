// Stand-in for PlayerPoints: its main class, handing out the points API.
package org.black_ixx.playerpoints;

import org.bukkit.craftbukkit.v1_21_R1.StandInBalancePlugin;

public class PlayerPoints extends StandInBalancePlugin {

    private final PlayerPointsAPI api = new PlayerPointsAPI(this);

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
