/*
 * Supplies Slimefun items by the id under the slimefun key and recognises stacks through
 * SlimefunItem.getByItem, with the Slimefun id as the match key.
 */
package net.galrevan.playershopgui.provider.item;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Slimefun items by id ({@code slimefun: <id>}).
 */
public class SlimefunItemProvider extends ItemProvider {

    public SlimefunItemProvider() {
        super(Constants.PLUGIN_SLIMEFUN, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("slimefun");
        SlimefunItem slimefunItem = id == null ? null : SlimefunItem.getById(id);
        // The registered stack is cloned, so changes the caller makes to the returned item, such
        // as its amount, land on the copy.
        return slimefunItem == null ? null : slimefunItem.getItem().clone();
    }

    @Override
    protected String getItemId(ItemStack item) {
        SlimefunItem slimefunItem = SlimefunItem.getByItem(item);
        return slimefunItem == null ? null : slimefunItem.getId();
    }
}
