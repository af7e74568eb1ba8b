/*
 * Bukkit event describing one purchase: the shop and lot, the items bought, their quantity, the
 * buyer, who is online, and the seller, who may not be. Bukkit itself does not act on the
 * cancelled flag. It takes effect only where the code firing the event checks isCancelled() after
 * listeners have run.
 */
package net.galrevan.playershopgui.event;

import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before a purchase takes effect; cancelling it stops the purchase.
 */
public class PurchaseItemLotEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private Shop shop;
    private ShopItem shopItem;
    private ItemStack itemStack;
    /**
     * Equals the amount on getItemStack() and can be less than the whole lot, for example 5 bought
     * from a lot of 64.
     */
    private int quantity;
    private Player buyer;
    /**
     * An OfflinePlayer, unlike the buyer, so the sale can proceed while the seller is away.
     */
    private OfflinePlayer seller;
    /**
     * False until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public PurchaseItemLotEvent(Shop shop, ShopItem shopItem, ItemStack itemStack, int quantity, Player buyer, OfflinePlayer seller) {
        this.shop = shop;
        this.shopItem = shopItem;
        this.itemStack = itemStack;
        this.quantity = quantity;
        this.buyer = buyer;
        this.seller = seller;
    }

    public Shop getShop() {
        return shop;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

    /**
     * The items bought: the lot's item with the quantity bought.
     */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getQuantity() {
        return quantity;
    }

    public Player getBuyer() {
        return buyer;
    }

    public OfflinePlayer getSeller() {
        return seller;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
