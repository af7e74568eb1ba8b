// Stand-in for GemsEconomy: its main class, holding the balances in its one (default) currency.
package me.xanium.gemseconomy;

import org.bukkit.craftbukkit.v1_21_R1.StandInBalancePlugin;

public class GemsEconomy extends StandInBalancePlugin {

    private static GemsEconomy instance;

    @Override
    public void onEnable() {
        instance = this;
        super.onEnable();
    }

    public static GemsEconomy getInstance() {
        return instance;
    }
}
