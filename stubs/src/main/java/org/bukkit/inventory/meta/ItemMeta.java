// Stand-in for the Bukkit API: the meta of an item (name, lore, enchantments, flags, model, ...).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    /**
     * A null or empty name removes it.
     */
    void setDisplayName(String name);

    boolean hasLore();

    /**
     * A copy of the lore, or null when there is none.
     */
    List<String> getLore();

    /**
     * A null or empty list removes the lore.
     */
    void setLore(List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    /**
     * Null removes it.
     */
    void setCustomModelData(Integer data);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    ItemMeta clone();
}
