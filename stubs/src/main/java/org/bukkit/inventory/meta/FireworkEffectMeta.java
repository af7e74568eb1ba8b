// Stand-in for the Bukkit API: a firework star's meta.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkEffectMeta extends ItemMeta {
    /**
     * The effect, or null when there is none.
     */
    FireworkEffect getEffect();

    void setEffect(FireworkEffect effect);
}
