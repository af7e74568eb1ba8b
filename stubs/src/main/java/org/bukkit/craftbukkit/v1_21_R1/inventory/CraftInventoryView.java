// Stand-in server's view (stands in for CraftBukkit's): an inventory on top of the player's own.
// Raw slots: the top inventory's first, then the player's slots 9-35, then his hot bar 0-8.
package org.bukkit.craftbukkit.v1_21_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryView implements InventoryView {
    private final HumanEntity player;
    private final CraftInventory top;
    private volatile ItemStack cursor;

    public CraftInventoryView(HumanEntity player, CraftInventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public String getTitle() {
        return top.getTitle();
    }

    @Override
    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        cursor = CraftInventory.isEmpty(item) ? null : item;
    }

    @Override
    public Inventory getInventory(int rawSlot) {
        // Any out-of-range slot gives null here; Bukkit's InventoryView gives null only for -999
        // and -1 and throws IllegalArgumentException for other bad slots.
        if (rawSlot < 0 || rawSlot >= top.getSize() + 36) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    @Override
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
