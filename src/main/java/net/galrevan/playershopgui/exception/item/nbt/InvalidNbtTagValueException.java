/*
 * Item-loading failure for an invalid NBT tag value in item configuration, with a fixed message.
 */
package net.galrevan.playershopgui.exception.item.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class InvalidNbtTagValueException extends ItemLoadException {

    public InvalidNbtTagValueException() {
        super("Invalid NBT tag value specified");
    }

}
