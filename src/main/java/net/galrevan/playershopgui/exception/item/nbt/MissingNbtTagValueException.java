/*
 * Item-loading failure for an NBT tag entry with no value, carrying a fixed message.
 */
package net.galrevan.playershopgui.exception.item.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class MissingNbtTagValueException extends ItemLoadException {

    public MissingNbtTagValueException() {
        super("NBT tag value must be specified");
    }
}
