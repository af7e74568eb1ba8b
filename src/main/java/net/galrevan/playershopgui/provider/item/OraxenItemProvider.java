/*
 * Builds Oraxen items from the id under the oraxen key and identifies stacks by the Oraxen id read
 * back from them.
 */
package net.galrevan.playershopgui.provider.item;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Oraxen items by id ({@code oraxen: <id>}).
 */
public class OraxenItemProvider extends ItemProvider {

    public OraxenItemProvider() {
        super(Constants.PLUGIN_ORAXEN, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("oraxen");
        ItemBuilder itemBuilder = id == null ? null : OraxenItems.getItemById(id);
        // Each call builds a new stack from the builder; a missing key or an unknown id skips
        // building and gives null.
        return itemBuilder == null ? null : itemBuilder.build();
    }

    @Override
    protected String getItemId(ItemStack item) {
        return OraxenItems.getIdByItem(item);
    }
}
