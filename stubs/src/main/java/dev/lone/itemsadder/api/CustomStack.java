// Stand-in for the ItemsAdder API: one custom item, by namespaced id or by item stack.
package dev.lone.itemsadder.api;

import dev.lone.itemsadder.ItemsAdderPlugin;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class CustomStack {
    private final String namespacedId;
    private final ItemStack itemStack;

    private CustomStack(String namespacedId, ItemStack itemStack) {
        this.namespacedId = namespacedId;
        this.itemStack = itemStack;
    }

    private static ItemsAdderPlugin plugin() {
        return (ItemsAdderPlugin) Bukkit.getPluginManager().getPlugin("ItemsAdder");
    }

    /**
     * A new item of that namespaced id, or null when there is none.
     */
    public static CustomStack getInstance(String namespacedId) {
        ItemStack item = plugin().buildStandInItem(namespacedId);
        return item == null ? null : new CustomStack(namespacedId, item);
    }

    /**
     * The custom item the stack is, or null when it is none.
     */
    public static CustomStack byItemStack(ItemStack itemStack) {
        String namespacedId = plugin().getStandInItemId(itemStack);
        return namespacedId == null ? null : new CustomStack(namespacedId, itemStack);
    }

    public String getNamespacedID() {
        return namespacedId;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
