/*
 * Adapts a Vault Economy, passed in by the caller, to EconomyProvider; each method passes straight
 * through to the matching Vault call on that instance.
 */
package net.galrevan.playershopgui.provider.economy;

import net.galrevan.playershopgui.util.Constants;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;

/**
 * Pays through whatever economy is registered with Vault.
 */
public class EconomyVaultProvider extends EconomyProvider {

    private final Economy economy;

    public EconomyVaultProvider(Economy economy) {
        this.economy = economy;
    }

    @Override
    public String getName() {
        return Constants.PLUGIN_VAULT;
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        // The check is left to the Vault economy, which decides the rule for amounts equal to the
        // balance.
        return economy.has(player, amount);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return economy.getBalance(player);
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        // Vault's EconomyResponse is not read here, so nothing about whether the money moved
        // reaches the caller.
        economy.withdrawPlayer(player, amount);
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        economy.depositPlayer(player, amount);
    }
}
