// Stand-in for the Bukkit API: slots holding item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    /**
     * The stack in that slot (changes to it change the slot), or null when the slot is empty.
     */
    ItemStack getItem(int index);

    /**
     * Puts a copy of the stack in the slot; null or air empties it.
     */
    void setItem(int index, ItemStack item);

    /**
     * Fills stacks that are similar first, then empty slots; returns what did not fit, by the
     * index of the argument.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /**
     * The first empty slot, or -1.
     */
    int firstEmpty();

    ItemStack[] getContents();

    InventoryType getType();

    InventoryHolder getHolder();
}
