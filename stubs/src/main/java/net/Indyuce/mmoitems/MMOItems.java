// Stand-in for the MMOItems plug-in and its API: items by type and id; items.yml keys are
// TYPE:ID.
package net.Indyuce.mmoitems;

import net.Indyuce.mmoitems.api.Type;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;
import org.bukkit.inventory.ItemStack;

public class MMOItems extends StandInItemPluginBase {
    public static MMOItems plugin;

    public MMOItems() {
        super("SWORD:CUTLASS", "IRON_SWORD", "Cutlass", "CONSUMABLE:MANGO", "APPLE", "Mango");
    }

    @Override
    public void onEnable() {
        plugin = this;
        super.onEnable();
    }

    /**
     * The item of that type and id, or null when there is none.
     */
    public ItemStack getItem(Type type, String id) {
        return buildStandInItem(type.getId() + ":" + id);
    }

    /**
     * The id of an MMOItems item, or null for any other item.
     */
    public static String getID(ItemStack item) {
        String typeAndId = plugin.getStandInItemId(item);
        return typeAndId == null ? null : typeAndId.substring(typeAndId.indexOf(':') + 1);
    }

    /**
     * The type of an MMOItems item, or null for any other item.
     */
    public static String getTypeName(ItemStack item) {
        String typeAndId = plugin.getStandInItemId(item);
        return typeAndId == null ? null : typeAndId.substring(0, typeAndId.indexOf(':'));
    }
}
