/*
 * Names items through LangUtils' LanguageHelper, passing the player so the name can follow that
 * player's language.
 */
package net.galrevan.playershopgui.provider.language;

import com.meowj.langutils.lang.LanguageHelper;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LanguageLanguageUtilsProvider implements LanguageProvider {

    @Override
    public String getItemName(ItemStack itemStack, Player player) {
        return LanguageHelper.getItemName(itemStack, player);
    }
}
