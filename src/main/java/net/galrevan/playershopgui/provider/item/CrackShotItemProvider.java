/*
 * Lets shop items be CrackShot weapons: loadItem builds a weapon from the title under the
 * crackShot key, and the weapon title read back from a stack is the id ItemProvider uses to tell
 * items apart.
 */
package net.galrevan.playershopgui.provider.item;

import com.shampaggon.crackshot.CSUtility;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * CrackShot weapons by their title ({@code crackShot: <weapon>}).
 */
public class CrackShotItemProvider extends ItemProvider {

    private CSUtility csUtility = new CSUtility();

    public CrackShotItemProvider() {
        super(Constants.PLUGIN_CRACKSHOT, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String weapon = section.getString("crackShot");
        // A missing key gives null without calling CrackShot; an unknown title is left to
        // generateWeapon.
        return weapon == null ? null : csUtility.generateWeapon(weapon);
    }

    @Override
    protected String getItemId(ItemStack item) {
        return csUtility.getWeaponTitle(item);
    }
}
