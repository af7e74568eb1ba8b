/*
 * Item-loading failure for an NBT tag entry with no key, carrying a fixed message.
 */
package net.galrevan.playershopgui.exception.item.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class MissingNbtTagKeyException extends ItemLoadException {

    public MissingNbtTagKeyException() {
        super("NBT tag key must be specified");
    }
}
