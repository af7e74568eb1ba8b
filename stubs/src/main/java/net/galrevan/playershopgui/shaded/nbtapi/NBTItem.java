// Stand-in for the NBT-API library: the NBT of an item, here the custom tags of the stand-in's item meta.
package net.galrevan.playershopgui.shaded.nbtapi;

import java.util.LinkedHashMap;

import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

/**
 * Works on a copy of the item: the given item never changes, and getItem() returns a new item
 * holding the changed tags.
 */
public class NBTItem extends NBTCompound {

    private final ItemStack item;

    public NBTItem(ItemStack item) {
        super(new LinkedHashMap<>());
        this.item = item.clone();
        CraftMetaItem meta = (CraftMetaItem) this.item.getItemMeta();
        if (meta != null)
            tags.putAll(meta.getCustomTags());
    }

    public ItemStack getItem() {
        ItemStack result = item.clone();
        CraftMetaItem meta = (CraftMetaItem) result.getItemMeta();
        if (meta == null)
            return result;

        meta.getCustomTags().clear();
        meta.getCustomTags().putAll(tags);
        result.setItemMeta(meta);
        return result;
    }
}
