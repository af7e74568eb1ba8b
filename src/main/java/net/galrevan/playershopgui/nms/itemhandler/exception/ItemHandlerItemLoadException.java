/*
 * Checked error raised when a saved item string cannot be rebuilt.
 */
package net.galrevan.playershopgui.nms.itemhandler.exception;

public class ItemHandlerItemLoadException extends Exception {

    public ItemHandlerItemLoadException() {
        super("Failed to load the item from its saved form");
    }
}
