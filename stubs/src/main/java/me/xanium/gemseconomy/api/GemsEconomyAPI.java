// Stand-in for GemsEconomy's API: balances in the default currency by player UUID.
package me.xanium.gemseconomy.api;

import java.util.UUID;

import me.xanium.gemseconomy.GemsEconomy;

public class GemsEconomyAPI {

    private final GemsEconomy plugin = GemsEconomy.getInstance();

    public double getBalance(UUID uuid) {
        return plugin.getStandInBalance(uuid);
    }

    public void deposit(UUID uuid, double amount) {
        plugin.deposit(uuid, amount);
    }

    public void withdraw(UUID uuid, double amount) {
        plugin.withdraw(uuid, amount);
    }
}
