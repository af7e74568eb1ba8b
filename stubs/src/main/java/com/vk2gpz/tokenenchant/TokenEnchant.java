// Stand-in for TokenEnchant: its main class with the players' tokens.
package com.vk2gpz.tokenenchant;

import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_21_R1.StandInBalancePlugin;

public class TokenEnchant extends StandInBalancePlugin {

    public double getTokens(OfflinePlayer player) {
        return getStandInBalance(player.getUniqueId());
    }

    public void addTokens(OfflinePlayer player, double amount) {
        deposit(player.getUniqueId(), amount);
    }

    public void removeTokens(OfflinePlayer player, double amount) {
        withdraw(player.getUniqueId(), amount);
    }
}
