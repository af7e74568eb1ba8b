// Stand-in for the Bukkit API: what a player sees, an inventory on top of his own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    InventoryType getType();

    String getTitle();

    /**
     * The item on the cursor, or null.
     */
    ItemStack getCursor();

    void setCursor(ItemStack item);

    /**
     * The inventory holding that raw slot, or null outside the window.
     */
    Inventory getInventory(int rawSlot);

    /**
     * The slot in its own inventory of a raw slot of the view.
     */
    int convertSlot(int rawSlot);
}
