// Stand-in for the Brewery API: recipes by name, and the brew an item holds.
package com.dre.brewery.api;

import com.dre.brewery.Brew;
import com.dre.brewery.BreweryPlugin;
import com.dre.brewery.recipe.BRecipe;

import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class BreweryApi {
    private static BreweryPlugin plugin() {
        return (BreweryPlugin) Bukkit.getPluginManager().getPlugin("Brewery");
    }

    /**
     * The recipe of that name, or null when there is none.
     */
    public static BRecipe getRecipe(String name) {
        return plugin().hasStandInItem(name) ? new BRecipe(name) : null;
    }

    /**
     * The brew the item holds, or null when it is no brew.
     */
    public static Brew getBrew(ItemStack item) {
        String recipe = plugin().getStandInItemId(item);
        if (recipe == null) return null;

        return new Brew(new BRecipe(recipe), Integer.parseInt(new NBTItem(item).getString("BreweryQuality")));
    }
}
