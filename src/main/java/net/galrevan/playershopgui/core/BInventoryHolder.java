package net.galrevan.playershopgui.core;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Holder of one plugin menu. It keeps the title its inventory was made with, so two menus can be
 * compared by holder class and title.
 */
public class BInventoryHolder implements InventoryHolder {
    private final String title;
    private final Inventory inventory;

    public BInventoryHolder(int size, String title) {
        this.title = title;
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
