/*
 * Checked error raised when an item cannot be saved as text.
 */
package net.galrevan.playershopgui.nms.itemhandler.exception;

public class ItemHandlerItemSaveException extends Exception {

    public ItemHandlerItemSaveException() {
        super("Failed to save the item");
    }
}
