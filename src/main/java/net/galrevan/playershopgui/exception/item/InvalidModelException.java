package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message that does not include the rejected model value.
 */
public class InvalidModelException extends ItemLoadException {

    public InvalidModelException() {
        super("Invalid custom model data specified");
    }
}
