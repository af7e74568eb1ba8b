package net.galrevan.playershopgui.exception.item;

/**
 * Base of every failure to load an item from a config section; the message tells what was wrong.
 * Unchecked, so the loaders need not declare it; the callers catch it to skip the entry.
 */
public class ItemLoadException extends RuntimeException {

    public ItemLoadException(String message) {
        super(message);
    }
}
