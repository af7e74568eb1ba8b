package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message that does not include the rejected material.
 */
public class InvalidMaterialException extends ItemLoadException {

    public InvalidMaterialException() {
        super("Invalid material specified");
    }
}
