package net.galrevan.playershopgui.category;

import java.util.ArrayList;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.shop.ShopItem;

import org.bukkit.inventory.ItemStack;

/**
 * A configured category. The default one takes every item no other category claims, which
 * ShopManager works out; contains() only checks this category's own entries.
 */
public class Category {

    private String name;
    private boolean isDefault;
    private ItemStack placeholder;
    private int placeholderSlot;
    private ArrayList<CategoryEntry> entries;

    public Category(String name, boolean isDefault, ItemStack placeholder, int placeholderSlot, ArrayList<CategoryEntry> entries) {
        this.name = name;
        this.isDefault = isDefault;
        this.placeholder = placeholder;
        this.placeholderSlot = placeholderSlot;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultCategory() {
        return isDefault;
    }

    public ItemStack getPlaceholderItemStack() {
        return placeholder;
    }

    public int getPlaceholderSlot() {
        return placeholderSlot;
    }

    public boolean contains(ItemStack itemStack) {
        for (CategoryEntry entry : entries) {
            if (entry.compare(itemStack)) return true;
        }
        return false;
    }

    /**
     * %name% the category name, %items% the number of lots on sale in it.
     */
    public String formatPlaceholders(String message) {
        message = message.replace("%name%", name);
        message = message.replace("%items%", String.valueOf(PlayerShopGuiPlugin.getInstance().getShopManager()
                .getItemsFromCategory(this, ShopItem.ShopItemState.IN_PROGRESS).size()));
        return message;
    }
}
