// Stand-in for the Bukkit API: the base potion types, by their names before 1.20.5, each saying
// whether it has a longer (extended) and a stronger (upgraded) form.
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE(false, false), WATER(false, false), MUNDANE(false, false), THICK(false, false),
    AWKWARD(false, false), NIGHT_VISION(true, false), INVISIBILITY(true, false), JUMP(true, true),
    FIRE_RESISTANCE(true, false), SPEED(true, true), SLOWNESS(true, true), WATER_BREATHING(true, false),
    INSTANT_HEAL(false, true), INSTANT_DAMAGE(false, true), POISON(true, true), REGEN(true, true),
    STRENGTH(true, true), WEAKNESS(true, false), LUCK(false, false), TURTLE_MASTER(true, true),
    SLOW_FALLING(true, false);

    private final boolean extendable;
    private final boolean upgradeable;

    PotionType(boolean extendable, boolean upgradeable) {
        this.extendable = extendable;
        this.upgradeable = upgradeable;
    }

    public boolean isExtendable() {
        return extendable;
    }

    public boolean isUpgradeable() {
        return upgradeable;
    }
}
