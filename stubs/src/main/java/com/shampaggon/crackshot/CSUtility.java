// Stand-in for the CrackShot API: weapons by title, and the title of a weapon.
package com.shampaggon.crackshot;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class CSUtility {
    private static CrackShotPlugin plugin() {
        return (CrackShotPlugin) Bukkit.getPluginManager().getPlugin("CrackShot");
    }

    /**
     * The weapon of that title, or null when there is none.
     */
    public ItemStack generateWeapon(String weaponTitle) {
        return plugin().buildStandInItem(weaponTitle);
    }

    /**
     * The title of the weapon, or null when the item is no weapon.
     */
    public String getWeaponTitle(ItemStack item) {
        return plugin().getStandInItemId(item);
    }
}
