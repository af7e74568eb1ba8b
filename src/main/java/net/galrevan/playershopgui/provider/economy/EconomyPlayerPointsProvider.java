/*
 * Economy provider over PlayerPoints: the balance is read as whole points and widened to a double,
 * while withdrawals and deposits turn the amount into an int.
 */
package net.galrevan.playershopgui.provider.economy;

import net.galrevan.playershopgui.util.Constants;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.OfflinePlayer;

/**
 * PlayerPoints counts whole points only, so amounts taken or given are rounded to the nearest
 * point.
 */
public class EconomyPlayerPointsProvider extends EconomyProvider {

    private final PlayerPointsAPI playerPointsAPI;

    public EconomyPlayerPointsProvider(PlayerPointsAPI playerPointsAPI) {
        this.playerPointsAPI = playerPointsAPI;
    }

    @Override
    public String getName() {
        return Constants.PLUGIN_PLAYERPOINTS;
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        // Compares against the whole-point balance before any rounding, so 10 points cannot afford
        // 10.4 even though withdraw would take only 10.
        return getBalance(player) >= amount;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return playerPointsAPI.look(player.getUniqueId());
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        // Math.round returns a long, cast here to int; for example, 2.5 becomes 3 and 2.4 becomes
        // 2.
        playerPointsAPI.take(player.getUniqueId(), (int) Math.round(amount));
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        playerPointsAPI.give(player.getUniqueId(), (int) Math.round(amount));
    }
}
