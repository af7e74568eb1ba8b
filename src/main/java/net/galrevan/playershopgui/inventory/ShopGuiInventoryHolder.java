/*
 * Holder class shared by the buy and cancel screens; it adds nothing to the base.
 */
package net.galrevan.playershopgui.inventory;

import net.galrevan.playershopgui.core.BInventoryHolder;

public class ShopGuiInventoryHolder extends BInventoryHolder {
    public ShopGuiInventoryHolder(int size, String title) {
        super(size, title);
    }
}
