/*
 * Item-loading failure for an invalid NBT tag type in item configuration, with a fixed message.
 */
package net.galrevan.playershopgui.exception.item.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class InvalidNbtTagTypeException extends ItemLoadException {

    public InvalidNbtTagTypeException() {
        super("Invalid NBT tag type specified");
    }

}
