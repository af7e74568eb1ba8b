// Stand-in for the Bukkit API: the kinds of inventory the stand-in server has.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING;

    public enum SlotType {
        CONTAINER, OUTSIDE
    }
}
