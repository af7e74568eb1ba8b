/*
 * Bukkit event carrying the seller, the item, the quantity and price asked, and the target shop of
 * a new lot. It has no cancel flag, so listeners can only react to it. The constructor sets every
 * field and only getters follow. The static handler list is the one getHandlerList() must return
 * for Bukkit to register listeners.
 */
package net.galrevan.playershopgui.event;

import net.galrevan.playershopgui.shop.Shop;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player puts items up for sale, before the held amount is checked.
 */
public class CreateItemLotEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private ItemStack itemStack;
    private int quantity;
    private double price;
    private Shop shop;

    public CreateItemLotEvent(Player player, ItemStack itemStack, int quantity, double price, Shop shop) {
        this.player = player;
        this.itemStack = itemStack;
        this.quantity = quantity;
        this.price = price;
        this.shop = shop;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
