// Stand-in for the Bukkit API: the enchantments, known by their key since 1.20.5 (sharpness) and
// by their older Bukkit name (DAMAGE_ALL).
package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Unlike Bukkit's abstract Enchantment, whose instances come from the server's registry, this stub
 * is a final class whose fixed constants fill both static maps while the class loads.
 */
public final class Enchantment implements Serializable {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment POWER = register("power", "ARROW_DAMAGE");
    public static final Enchantment FLAME = register("flame", "ARROW_FIRE");
    public static final Enchantment INFINITY = register("infinity", "ARROW_INFINITE");
    public static final Enchantment PUNCH = register("punch", "ARROW_KNOCKBACK");
    public static final Enchantment BINDING_CURSE = register("binding_curse", "BINDING_CURSE");
    public static final Enchantment BREACH = register("breach", "BREACH");
    public static final Enchantment CHANNELING = register("channeling", "CHANNELING");
    public static final Enchantment SHARPNESS = register("sharpness", "DAMAGE_ALL");
    public static final Enchantment BANE_OF_ARTHROPODS = register("bane_of_arthropods", "DAMAGE_ARTHROPODS");
    public static final Enchantment SMITE = register("smite", "DAMAGE_UNDEAD");
    public static final Enchantment DENSITY = register("density", "DENSITY");
    public static final Enchantment DEPTH_STRIDER = register("depth_strider", "DEPTH_STRIDER");
    public static final Enchantment EFFICIENCY = register("efficiency", "DIG_SPEED");
    public static final Enchantment UNBREAKING = register("unbreaking", "DURABILITY");
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", "FIRE_ASPECT");
    public static final Enchantment FROST_WALKER = register("frost_walker", "FROST_WALKER");
    public static final Enchantment IMPALING = register("impaling", "IMPALING");
    public static final Enchantment KNOCKBACK = register("knockback", "KNOCKBACK");
    public static final Enchantment LOYALTY = register("loyalty", "LOYALTY");
    public static final Enchantment FORTUNE = register("fortune", "LOOT_BONUS_BLOCKS");
    public static final Enchantment LOOTING = register("looting", "LOOT_BONUS_MOBS");
    public static final Enchantment LUCK_OF_THE_SEA = register("luck_of_the_sea", "LUCK");
    public static final Enchantment LURE = register("lure", "LURE");
    public static final Enchantment MENDING = register("mending", "MENDING");
    public static final Enchantment MULTISHOT = register("multishot", "MULTISHOT");
    public static final Enchantment RESPIRATION = register("respiration", "OXYGEN");
    public static final Enchantment PIERCING = register("piercing", "PIERCING");
    public static final Enchantment PROTECTION = register("protection", "PROTECTION_ENVIRONMENTAL");
    public static final Enchantment BLAST_PROTECTION = register("blast_protection", "PROTECTION_EXPLOSIONS");
    public static final Enchantment FEATHER_FALLING = register("feather_falling", "PROTECTION_FALL");
    public static final Enchantment FIRE_PROTECTION = register("fire_protection", "PROTECTION_FIRE");
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection", "PROTECTION_PROJECTILE");
    public static final Enchantment QUICK_CHARGE = register("quick_charge", "QUICK_CHARGE");
    public static final Enchantment RIPTIDE = register("riptide", "RIPTIDE");
    public static final Enchantment SILK_TOUCH = register("silk_touch", "SILK_TOUCH");
    public static final Enchantment SOUL_SPEED = register("soul_speed", "SOUL_SPEED");
    public static final Enchantment SWEEPING_EDGE = register("sweeping_edge", "SWEEPING_EDGE");
    public static final Enchantment SWIFT_SNEAK = register("swift_sneak", "SWIFT_SNEAK");
    public static final Enchantment THORNS = register("thorns", "THORNS");
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse", "VANISHING_CURSE");
    public static final Enchantment AQUA_AFFINITY = register("aqua_affinity", "WATER_WORKER");
    public static final Enchantment WIND_BURST = register("wind_burst", "WIND_BURST");

    private final NamespacedKey key;
    private final String name;

    private Enchantment(NamespacedKey key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * @param name the name before 1.20.5; enchantments added since then are named after their key
     */
    private static Enchantment register(String key, String name) {
        Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(key), name);
        BY_KEY.put(enchantment.key, enchantment);
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    /**
     * By the old name (DAMAGE_ALL) or, as servers since 1.20.5 do, by the key in any case
     * (SHARPNESS); null when neither is known.
     */
    public static Enchantment getByName(String name) {
        if (name == null) return null;
        Enchantment enchantment = BY_NAME.get(name);
        return enchantment != null ? enchantment : getByKey(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }

    /**
     * One instance an enchantment, also when read back from an item's bytes.
     */
    private Object readResolve() {
        return getByKey(key);
    }
}
