/*
 * Turns a user-typed enchantment name into a Bukkit Enchantment on both the old and new naming
 * schemes. A static table of EnchantmentName entries pairs each old name with its new name and
 * aliases. getEnchantment matches the input against any of these, ignoring case and underscores.
 * It then looks the enchantment up by the name that belongs to the running server version.
 */
package net.galrevan.playershopgui.enchantment;

import java.util.HashSet;
import java.util.Set;

import net.galrevan.playershopgui.util.NmsUtils;
import net.galrevan.playershopgui.util.NmsVersion;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentNames {

    /**
     * True on 1.21 or later, or on a 1.20 build whose release number is at least 4; it decides
     * which of the two names is passed to Bukkit.
     */
    private static final boolean USE_NAMES_SINCE_1_20_5 = NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_21)
            || (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_20) && NmsUtils.isNmsReleaseVersionAtLeast(4));

    /**
     * A HashSet of objects that do not override equals, so every entry is kept, but iteration
     * order is not defined; if an input matched two entries, either could win.
     */
    private static final Set<EnchantmentName> ENCHANTMENT_NAMES = new HashSet<>();
    static {
        ENCHANTMENT_NAMES.add(new EnchantmentName("arrow_damage", "power"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("arrow_fire", "flame", "firearrow"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("arrow_infinite", "infinity", "infinitearrow"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("arrow_knockback", "punch", "knockbackarrow"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("binding_curse", "binding_curse", "binding", "curseofbinding"));
        // A null old name marks an enchantment that exists only under the newer scheme.
        ENCHANTMENT_NAMES.add(new EnchantmentName(null, "breach"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("channeling", "channeling"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("damage_all", "sharpness", "alldamage", "dmg"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("damage_arthropods", "bane_of_arthropods", "arthropodsdamage"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("damage_undead", "smite", "undeaddamage"));
        ENCHANTMENT_NAMES.add(new EnchantmentName(null, "density"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("depth_strider", "depth_strider", "striderdepth", "dstrider"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("dig_speed", "efficiency"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("durability", "unbreaking"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("fire_aspect", "fire_aspect", "fire"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("frost_walker", "frost_walker", "frost"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("impaling", "impaling"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("knockback", "knockback", "knock"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("loyalty", "loyalty"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("loot_bonus_blocks", "fortune", "lootbonusblock", "blockslootbonus"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("loot_bonus_mobs", "looting", "lootbonusmob", "mobslootbonus"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("luck", "luck_of_the_sea", "luckofsea"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("lure", "lure", "luring"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("mending", "mending", "mend"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("multishot", "multishot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("oxygen", "respiration", "waterbreathing", "breathing"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("piercing", "piercing"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("protection_environmental", "protection", "protect", "prot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("protection_explosions", "blast_protection", "explosionsprotection", "expprotect", "expprot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("protection_fall", "feather_falling", "fallprotection", "fallprotect", "fallprot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("protection_fire", "fire_protection", "fireprotect", "fireprot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("protection_projectile", "projectile_protection", "projectileprotect", "projectileprot"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("quick_charge", "quick_charge"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("riptide", "riptide"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("silk_touch", "silk_touch", "silk"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("soul_speed", "soul_speed"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("sweeping_edge", "sweeping_edge", "sweeping"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("swift_sneak", "swift_sneak", "sneak"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("thorns", "thorns", "thorn"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("vanishing_curse", "vanishing_curse", "vanishing", "curseofvanishing"));
        ENCHANTMENT_NAMES.add(new EnchantmentName("water_worker", "aqua_affinity"));
        ENCHANTMENT_NAMES.add(new EnchantmentName(null, "wind_burst"));
    }

    /**
     * Accepts the old name, the new name or an alias, in any case and with or without underscores.
     * Example: on a newer server "Damage_All" becomes "damageall", matches the old name
     * "damage_all", and the lookup uses "SHARPNESS"; on an older server "sharpness" resolves to
     * "DAMAGE_ALL". A null input throws NullPointerException at the first comparison.
     */
    public static Enchantment getEnchantment(String enchantmentName) {
        for (EnchantmentName name : ENCHANTMENT_NAMES) {
            String enchantName = USE_NAMES_SINCE_1_20_5 ? name.getNameSince1_20_5() : name.getNameBefore1_20_5();

            // Enchantments missing from the running version's scheme are skipped, so "breach" on
            // an older server falls through to the exception.
            if (enchantName == null) {
                continue;
            }

            // Both names are checked whatever the version, so configs written with either scheme
            // keep working; underscores are stripped from both sides.
            if ((name.getNameBefore1_20_5() != null && name.getNameBefore1_20_5().replace("_", "").equalsIgnoreCase(enchantmentName.replace("_", "")))
                    || (name.getNameSince1_20_5() != null && name.getNameSince1_20_5().replace("_", "").equalsIgnoreCase(enchantmentName.replace("_", "")))) {
                return Enchantment.getByName(enchantName.toUpperCase());
            }

            // Aliases are stored without underscores and only the input is stripped, so "fire_"
            // still matches the alias "fire".
            for (String alias : name.getAliases()) {
                if (enchantmentName.replace("_", "").equalsIgnoreCase(alias)) {
                    return Enchantment.getByName(enchantName.toUpperCase());
                }
            }
        }

        // Reached only when no entry matched, so callers get an exception rather than a null for
        // an unknown name.
        throw new IllegalArgumentException("Invalid enchantment name \"" + enchantmentName + "\"");
    }
}
