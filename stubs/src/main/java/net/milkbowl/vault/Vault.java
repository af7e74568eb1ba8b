// Stand-in for Vault: its main class, which serves an Economy holding balances of its own and a
// Permission answering from the players' permissions.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.bukkit.craftbukkit.v1_21_R1.StandInBalancePlugin;
import org.bukkit.plugin.ServicePriority;

/**
 * Unlike Vault, which keeps no balances and only relays to an economy plug-in that registers the
 * Economy service, this stub keeps the balances itself and registers both services itself.
 */
public class Vault extends StandInBalancePlugin {

    @Override
    public void onEnable() {
        super.onEnable();
        getServer().getServicesManager().register(Economy.class, new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) {
                return getStandInBalance(player.getUniqueId());
            }

            @Override
            public boolean has(OfflinePlayer player, double amount) {
                return getBalance(player) >= amount;
            }

            @Override
            public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                if (!withdraw(player.getUniqueId(), amount)) {
                    return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
                }
                return new EconomyResponse(amount, getBalance(player), EconomyResponse.ResponseType.SUCCESS, null);
            }

            @Override
            public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
                deposit(player.getUniqueId(), amount);
                return new EconomyResponse(amount, getBalance(player), EconomyResponse.ResponseType.SUCCESS, null);
            }
        }, this, ServicePriority.Normal);

        getServer().getServicesManager().register(Permission.class, new Permission() {
            @Override
            public boolean playerHas(String world, OfflinePlayer player, String permission) {
                // The world argument is ignored, so a permission counts in every world.
                return ((CraftServer) Bukkit.getServer()).hasStandInPermission(player.getUniqueId(), permission);
            }
        }, this, ServicePriority.Normal);
    }
}
