/*
 * Loads MMOItems items from a subsection holding type and id, and identifies stacks by type plus
 * id, so two items that share an id under different types stay distinct.
 */
package net.galrevan.playershopgui.provider.item;

import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * MMOItems items by type and id ({@code mmoItems: {type: <type>, id: <id>}}).
 */
public class MMOItemsItemProvider extends ItemProvider {

    public MMOItemsItemProvider() {
        super(Constants.PLUGIN_MMOITEMS, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        if (!section.isConfigurationSection("mmoItems")) return null;

        // When Type.get finds no type, type is null and no item is requested.
        Type type = Type.get(section.getString("mmoItems.type"));
        String id = section.getString("mmoItems.id");
        return type == null || id == null ? null : MMOItems.plugin.getItem(type, id);
    }

    @Override
    protected String getItemId(ItemStack item) {
        String id = MMOItems.getID(item);
        // The key joins type name and id, for example SWORD:CUTLASS, and has the same shape for
        // both stacks compared.
        return id == null ? null : MMOItems.getTypeName(item) + ":" + id;
    }
}
