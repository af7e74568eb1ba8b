// Stand-in for the Bukkit API: a human entity with an inventory and an open view.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity, InventoryHolder {
    @Override
    PlayerInventory getInventory();

    /**
     * Never null: the item in the held slot, or air.
     */
    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    /**
     * Closes the view open now (firing InventoryCloseEvent) and opens this inventory.
     */
    InventoryView openInventory(Inventory inventory);

    /**
     * The open view, or the player's own crafting view when no other is open.
     */
    InventoryView getOpenInventory();

    void closeInventory();
}
