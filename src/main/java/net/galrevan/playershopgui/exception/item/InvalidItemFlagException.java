package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message that does not include the rejected flag.
 */
public class InvalidItemFlagException extends ItemLoadException {

    public InvalidItemFlagException() {
        super("Invalid item flag specified");
    }
}
