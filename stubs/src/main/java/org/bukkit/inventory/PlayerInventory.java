// Stand-in for the Bukkit API: a player's 36 slots, 0-8 being the hot bar.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    /**
     * Never null: the held stack, or air.
     */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();
}
