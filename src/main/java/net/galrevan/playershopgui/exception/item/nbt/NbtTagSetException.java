/*
 * Item-loading failure raised when setting NBT tags through the NBT API fails, with a fixed
 * message.
 */
package net.galrevan.playershopgui.exception.item.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class NbtTagSetException extends ItemLoadException {

    public NbtTagSetException() {
        super("Failed to set NBT tags by NBT API");
    }
}
