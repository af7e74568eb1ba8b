/*
 * Item-loading failure for potion problems, passing the caller's message through unchanged.
 */
package net.galrevan.playershopgui.exception.item;

public class PotionLoadException extends ItemLoadException {

    public PotionLoadException(String message) {
        super(message);
    }
}
