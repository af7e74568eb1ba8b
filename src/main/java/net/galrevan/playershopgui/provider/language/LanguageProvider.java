package net.galrevan.playershopgui.provider.language;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Names items in the player's language, for items without a display name.
 */
public interface LanguageProvider {

    String getItemName(ItemStack itemStack, Player player);
}
