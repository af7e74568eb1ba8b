// Stand-in server's own hook, not part of the Bukkit API: a stand-in economy plug-in whose
// balance the console line `money NAME AMOUNT` sets.
package org.bukkit.craftbukkit.v1_21_R1;

import org.bukkit.OfflinePlayer;

public interface StandInEconomyPlugin {
    void setStandInBalance(OfflinePlayer player, double amount);
}
