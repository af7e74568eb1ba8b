// Stand-in for the Brewery plug-in: offers brews of the recipes in its items.yml (id = recipe
// name); a brew also carries its quality in the tag BreweryQuality.
package com.dre.brewery;

import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;
import org.bukkit.inventory.ItemStack;

public class BreweryPlugin extends StandInItemPluginBase {
    public BreweryPlugin() {
        super("Beer", "POTION", "Beer", "Wine", "POTION", "Red Wine");
    }

    /**
     * A brew of that recipe and quality, or null when there is no such recipe.
     */
    public ItemStack buildBrew(String recipe, int quality) {
        ItemStack item = buildStandInItem(recipe);
        if (item == null) return null;

        NBTItem nbtItem = new NBTItem(item);
        nbtItem.setString("BreweryQuality", String.valueOf(quality));
        return nbtItem.getItem();
    }

    /**
     * Brews given by the console are of the best quality.
     */
    @Override
    public ItemStack giveStandInItem(String id) {
        return buildBrew(id, 10);
    }
}
