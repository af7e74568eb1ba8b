// Stand-in for the Bukkit API: the meta of potions and tipped arrows.
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();

    void setBasePotionData(PotionData data);

    /**
     * The colour set, or null.
     */
    Color getColor();

    void setColor(Color color);
}
