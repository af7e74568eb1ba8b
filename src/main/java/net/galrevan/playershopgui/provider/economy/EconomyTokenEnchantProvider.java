/*
 * Adapts TokenEnchant's token balance to EconomyProvider; each balance check, read, withdrawal and
 * deposit goes to the TokenEnchant plugin instance fetched once when the provider is built.
 */
package net.galrevan.playershopgui.provider.economy;

import com.vk2gpz.tokenenchant.TokenEnchant;
import net.galrevan.playershopgui.util.Constants;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Pays in TokenEnchant's tokens.
 */
public class EconomyTokenEnchantProvider extends EconomyProvider {

    private final TokenEnchant tokenEnchant;

    public EconomyTokenEnchantProvider() {
        // The plugin is looked up by name once, so this provider is built only when TokenEnchant
        // is installed, since Bukkit's getPlugin gives null for a plugin that is not loaded.
        this.tokenEnchant = (TokenEnchant) Bukkit.getPluginManager().getPlugin(Constants.PLUGIN_TOKENENCHANT);
    }

    @Override
    public String getName() {
        return Constants.PLUGIN_TOKENENCHANT;
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        // Worked out from the balance rather than asked of TokenEnchant: with 40 tokens,
        // has(player, 40) is true and has(player, 40.5) is false.
        return getBalance(player) >= amount;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return tokenEnchant.getTokens(player);
    }

    @Override
    public void withdraw(OfflinePlayer player, double amount) {
        tokenEnchant.removeTokens(player, amount);
    }

    @Override
    public void deposit(OfflinePlayer player, double amount) {
        tokenEnchant.addTokens(player, amount);
    }
}
