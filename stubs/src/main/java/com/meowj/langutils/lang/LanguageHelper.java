// Stand-in for the LangUtils API: the name of an item's material.
package com.meowj.langutils.lang;

import com.meowj.langutils.LangUtils;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LanguageHelper {
    /**
     * The name of the item's material from LangUtils' names.yml, else the material in words
     * (DIAMOND_SWORD: Diamond Sword).
     */
    public static String getItemName(ItemStack item, Player player) {
        String material = item.getType().name();
        String name = ((LangUtils) Bukkit.getPluginManager().getPlugin("LangUtils")).getName(material);
        return name != null ? name : WordUtils.capitalizeFully(material.replace('_', ' '));
    }
}
