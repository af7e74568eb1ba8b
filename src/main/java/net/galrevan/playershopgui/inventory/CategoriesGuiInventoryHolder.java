/*
 * Inventory holder whose class alone tells this menu apart; size and title pass on unchanged.
 */
package net.galrevan.playershopgui.inventory;

import net.galrevan.playershopgui.core.BInventoryHolder;

public class CategoriesGuiInventoryHolder extends BInventoryHolder {
    public CategoriesGuiInventoryHolder(int size, String title) {
        super(size, title);
    }
}
