// Stand-in for the Bukkit API: a player clicked a slot of his open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ClickType click;
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final int whichSlot;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.whichSlot = view.convertSlot(slot);
        this.click = click;
    }

    public final HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    /**
     * The slot in the whole view: the top inventory's slots first, then the player's.
     */
    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * The slot in the clicked inventory.
     */
    public int getSlot() {
        return whichSlot;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
