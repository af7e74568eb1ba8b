/*
 * Static checks that tell material kinds apart across server versions, using the 1.13 names when
 * NmsUtils reports at least 1.13 and the older names otherwise. Comparing Material.name() strings
 * avoids referencing enum constants that exist on only one version, which would fail when the
 * class loads on the other.
 */
package net.galrevan.playershopgui.legacy;

import net.galrevan.playershopgui.util.NmsUtils;
import net.galrevan.playershopgui.util.NmsVersion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class LegacyItemStackHandler {

    public static boolean isSpawner(Material type) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return type.name().equals("SPAWNER");
        }

        return type.name().equals("MOB_SPAWNER");
    }

    public static boolean isFirework(Material type) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return type.name().equals("FIREWORK_ROCKET");
        }

        return type.name().equals("FIREWORK");
    }

    public static boolean isFireworkStar(Material type) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return type.name().equals("FIREWORK_STAR");
        }

        return type.name().equals("FIREWORK_CHARGE");
    }

    public static boolean isBanner(Material type) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            // From 1.13 each banner colour and wall banner has its own material, so any name
            // ending in _BANNER matches, and banner patterns (_BANNER_PATTERN) don't.
            return type.name().endsWith("_BANNER");
        }

        return type.name().equals("BANNER");
    }

    /**
     * Before 1.13 every skull type shares SKULL_ITEM, and durability 3 marks the player head.
     */
    public static boolean isPlayerHead(ItemStack item) {
        Material type = item.getType();
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return type.name().equals("PLAYER_HEAD");
        }

        return type.name().equals("SKULL_ITEM") && item.getDurability() == 3;
    }

    public static boolean isSpawnEgg(Material type) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            // From 1.13 each mob has its own egg material, so any name containing SPAWN_EGG
            // matches, for example ZOMBIE_SPAWN_EGG.
            return type.name().contains("SPAWN_EGG");
        }

        return type.name().equals("MONSTER_EGG");
    }

    public static ItemStack getPlayerHeadItemStack() {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return new ItemStack(getMaterial("PLAYER_HEAD"), 1);
        }

        // Data value 3 turns the legacy SKULL_ITEM into a player head rather than another skull
        // type.
        return new ItemStack(getMaterial("SKULL_ITEM"), 1, (short) 3);
    }

    /**
     * Looks a material up by exact name, falling back to STONE when the running version has no
     * such constant.
     */
    private static Material getMaterial(String name) {
        for (Material material : Material.values()) {
            if (material.name().equals(name))
                return material;
        }
        
        return Material.STONE;
    }

}
