/*
 * Inventory holder whose class alone tells this menu apart; size and title pass straight on.
 */
package net.galrevan.playershopgui.inventory;

import net.galrevan.playershopgui.core.BInventoryHolder;

public class NotificationGuiInventoryHolder extends BInventoryHolder {
    public NotificationGuiInventoryHolder(int size, String title) {
        super(size, title);
    }
}
