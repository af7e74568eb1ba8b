// Stand-in for the Bukkit API: a potion's base type, extended or upgraded.
package org.bukkit.potion;

import java.io.Serializable;
import java.util.Objects;

public final class PotionData implements Serializable {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    /**
     * @throws IllegalArgumentException when the type has no such form, or when both flags are set
     */
    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (extended && !type.isExtendable())
            throw new IllegalArgumentException("Potion type " + type + " is not extendable");
        if (upgraded && !type.isUpgradeable())
            throw new IllegalArgumentException("Potion type " + type + " is not upgradable");
        if (extended && upgraded)
            throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionData && ((PotionData) o).type == type
                && ((PotionData) o).extended == extended && ((PotionData) o).upgraded == upgraded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, extended, upgraded);
    }
}
