// Stand-in server's player inventory (stands in for CraftBukkit's): 36 slots, 0-8 the hot bar; no
// one changes the held slot here, so it stays the first.
package org.bukkit.craftbukkit.v1_21_R1.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private static final int HELD_SLOT = 0;

    public CraftInventoryPlayer(HumanEntity player) {
        super(player, 36, InventoryType.PLAYER, "Inventory");
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(HELD_SLOT);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(HELD_SLOT, item);
    }

    @Override
    public int getHeldItemSlot() {
        return HELD_SLOT;
    }
}
