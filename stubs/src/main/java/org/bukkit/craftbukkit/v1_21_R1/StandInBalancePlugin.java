// Stand-in server's own helper, not part of any plug-in's API: the base of the stand-in economy
// plug-ins, balances by player UUID, read from balances.yml in the data folder on enable and
// written there on disable.
package org.bukkit.craftbukkit.v1_21_R1;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class StandInBalancePlugin extends JavaPlugin {

    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public void onEnable() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(getBalancesFile());
        for (String key : config.getKeys(false)) {
            balances.put(UUID.fromString(key), config.getDouble(key));
        }
    }

    @Override
    public void onDisable() {
        YamlConfiguration config = new YamlConfiguration();
        balances.forEach((player, balance) -> config.set(player.toString(), balance));
        try {
            config.save(getBalancesFile());
        } catch (IOException e) {
            getLogger().severe("Could not save balances: " + e.getMessage());
        }
    }

    private File getBalancesFile() {
        return new File(getDataFolder(), "balances.yml");
    }

    public double getStandInBalance(UUID player) {
        return balances.getOrDefault(player, 0.0);
    }

    public void setStandInBalance(UUID player, double amount) {
        balances.put(player, amount);
    }

    public void deposit(UUID player, double amount) {
        setStandInBalance(player, getStandInBalance(player) + amount);
    }

    /**
     * Takes the amount when the balance holds it; false, with nothing taken, when it does not.
     */
    public boolean withdraw(UUID player, double amount) {
        if (getStandInBalance(player) < amount) return false;
        setStandInBalance(player, getStandInBalance(player) - amount);
        return true;
    }
}
