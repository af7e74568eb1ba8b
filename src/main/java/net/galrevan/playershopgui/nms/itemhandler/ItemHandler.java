package net.galrevan.playershopgui.nms.itemhandler;

import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemLoadException;
import net.galrevan.playershopgui.nms.itemhandler.exception.ItemHandlerItemSaveException;

import org.bukkit.inventory.ItemStack;

/**
 * Turns an item stack into a string for storage and back, in the format of one server version.
 */
public interface ItemHandler {

    String toString(ItemStack item) throws ItemHandlerItemSaveException;

    ItemStack toItemStack(String serializedItem) throws ItemHandlerItemLoadException;
}
