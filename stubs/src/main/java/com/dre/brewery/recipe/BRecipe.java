// Stand-in for the Brewery API: a recipe, which makes brews.
package com.dre.brewery.recipe;

import com.dre.brewery.BreweryPlugin;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class BRecipe {
    private final String recipeName;

    public BRecipe(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeName() {
        return recipeName;
    }

    /**
     * A new brew of this recipe with that quality (1 to 10).
     */
    public ItemStack create(int quality) {
        return ((BreweryPlugin) Bukkit.getPluginManager().getPlugin("Brewery")).buildBrew(recipeName, quality);
    }
}
