/*
 * Economy provider backed by GemsEconomy, where every balance check and transfer goes through one
 * API object keyed by the player's unique id.
 */
package net.galrevan.playershopgui.provider.economy;

import me.xanium.gemseconomy.api.GemsEconomyAPI;
import net.galrevan.playershopgui.util.Constants;
import org.bukkit.OfflinePlayer;

/**
 * Pays in GemsEconomy's default currency.
 */
public class EconomyGemsEconomyProvider extends EconomyProvider {

    private final GemsEconomyAPI gemsEconomyAPI;

    public EconomyGemsEconomyProvider() {
        this.gemsEconomyAPI = new GemsEconomyAPI();
    }

    @Override
    public String getName() {
        return Constants.PLUGIN_GEMSECONOMY;
    }

    /**
     * Compares the balance itself, so an amount equal to the balance counts as affordable; for
     * example, a balance of 10.0 and an amount of 10.0 give true.
     */
    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return gemsEconomyAPI.getBalance(player.getUniqueId());
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        gemsEconomyAPI.withdraw(player.getUniqueId(), amount);
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        gemsEconomyAPI.deposit(player.getUniqueId(), amount);
    }
}
