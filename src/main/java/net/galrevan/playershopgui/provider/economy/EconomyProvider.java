package net.galrevan.playershopgui.provider.economy;

import lombok.Getter;
import lombok.Setter;
import org.bukkit.OfflinePlayer;

/**
 * One economy the shops pay with. Prices are shown as prefix + amount + suffix.
 */
@Getter
@Setter
public abstract class EconomyProvider {

    private String currencyPrefix = "";
    private String currencySuffix = "";

    public abstract String getName();

    public abstract boolean has(OfflinePlayer player, double amount);

    public abstract double getBalance(OfflinePlayer player);

    public abstract void withdraw(OfflinePlayer player, double amount);

    public abstract void deposit(OfflinePlayer player, double amount);
}
