package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message that does not include the rejected colour.
 */
public class InvalidDyeColorException extends ItemLoadException {

    public InvalidDyeColorException() {
        super("Invalid color specified");
    }
}
