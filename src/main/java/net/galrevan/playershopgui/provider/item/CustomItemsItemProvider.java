/*
 * Maps the customItems key to a CustomItems item and reads that plugin's id back from a stack, so
 * ItemProvider's validity and comparison checks work on the CustomItems id.
 */
package net.galrevan.playershopgui.provider.item;

import com.jojodmo.customitems.api.CustomItemsAPI;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * CustomItems items by id ({@code customItems: <id>}).
 */
public class CustomItemsItemProvider extends ItemProvider {

    public CustomItemsItemProvider() {
        super(Constants.PLUGIN_CUSTOMITEMS, true);
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("customItems");
        // Only a missing key is handled here; an unknown id gets whatever CustomItemsAPI returns
        // for it.
        return id == null ? null : CustomItemsAPI.getCustomItem(id);
    }

    @Override
    protected String getItemId(ItemStack item) {
        return CustomItemsAPI.getCustomItemID(item);
    }
}
