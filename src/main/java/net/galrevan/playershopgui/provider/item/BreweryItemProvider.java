package net.galrevan.playershopgui.provider.item;

import com.dre.brewery.Brew;
import com.dre.brewery.api.BreweryApi;
import com.dre.brewery.recipe.BRecipe;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Brews by recipe and quality ({@code brewery: {recipe: <name>, quality: <1-10>}}, best quality
 * when none is given); brews match when both are equal.
 */
public class BreweryItemProvider extends ItemProvider {

    public BreweryItemProvider() {
        super(Constants.PLUGIN_BREWERY, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        if (!section.isConfigurationSection("brewery")) return null;

        BRecipe recipe = BreweryApi.getRecipe(section.getString("brewery.recipe", ""));
        return recipe == null ? null : recipe.create(section.getInt("brewery.quality", 10));
    }

    @Override
    protected String getItemId(ItemStack item) {
        Brew brew = BreweryApi.getBrew(item);
        return brew == null ? null : brew.getCurrentRecipe().getRecipeName() + ":" + brew.getQuality();
    }
}
