/*
 * Economy provider that forwards every check and transfer to the Gringotts account for the
 * player's unique id, through the Eco handle passed in.
 */
package net.galrevan.playershopgui.provider.economy;

import net.galrevan.playershopgui.util.Constants;
import org.bukkit.OfflinePlayer;
import org.gestern.gringotts.api.Eco;

/**
 * Pays from and into the player's Gringotts account.
 */
public class EconomyGringottsProvider extends EconomyProvider {

    private final Eco eco;

    /**
     * The caller supplies the Eco handle, so this class never looks Gringotts up itself.
     */
    public EconomyGringottsProvider(Eco eco) {
        this.eco = eco;
    }

    @Override
    public String getName() {
        return Constants.PLUGIN_GRINGOTTS;
    }

    /**
     * Leaves the sufficiency rule to Gringotts rather than comparing balances here.
     */
    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return eco.player(player.getUniqueId()).has(amount);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return eco.player(player.getUniqueId()).balance();
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        eco.player(player.getUniqueId()).remove(amount);
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        eco.player(player.getUniqueId()).add(amount);
    }
}
