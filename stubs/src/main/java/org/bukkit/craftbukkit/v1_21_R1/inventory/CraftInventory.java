// Stand-in server's inventory (stands in for CraftBukkit's): slots with a holder, a type and a
// title. A slot keeps its own copy of what is put in it and hands out that stack itself.
package org.bukkit.craftbukkit.v1_21_R1.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;

    public CraftInventory(InventoryHolder holder, int size, InventoryType type, String title) {
        this.items = new ItemStack[size];
        this.holder = holder;
        this.type = type;
        this.title = title;
    }

    static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return isEmpty(items[index]) ? null : items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = isEmpty(item) ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            // A null element throws NullPointerException here; CraftBukkit rejects null items with
            // IllegalArgumentException.
            int left = item.getAmount();
            int max = item.getMaxStackSize();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here != null && here.getAmount() < max && here.isSimilar(item)) {
                    int moved = Math.min(left, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            int slot;
            while (left > 0 && (slot = firstEmpty()) != -1) {
                ItemStack placed = item.clone();
                // A new slot is capped at the item's maximum stack size, so 20 items with a
                // maximum of 16 fill slots of 16 and 4; CraftBukkit caps a new slot at the
                // inventory's maximum stack size instead.
                placed.setAmount(Math.min(left, max));
                items[slot] = placed;
                left -= placed.getAmount();
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) == null) return i;
        }
        return -1;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }
}
