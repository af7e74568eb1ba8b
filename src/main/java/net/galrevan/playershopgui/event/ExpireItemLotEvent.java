/*
 * Bukkit event wrapping the expiring lot in a WrappedShopElement, whose other parts may be null.
 * It has no cancel flag, so listeners cannot stop the expiry.
 */
package net.galrevan.playershopgui.event;

import net.galrevan.playershopgui.menu.element.WrappedShopElement;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a lot's time runs out, before it is marked expired.
 */
public class ExpireItemLotEvent extends Event {

    /**
     * Shared by every instance; Bukkit reaches it through getHandlerList().
     */
    private static final HandlerList handlers = new HandlerList();

    private WrappedShopElement wrappedShopElement;

    public ExpireItemLotEvent(WrappedShopElement wrappedShopElement) {
        this.wrappedShopElement = wrappedShopElement;
    }

    public WrappedShopElement getWrappedShopElement() {
        return wrappedShopElement;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
