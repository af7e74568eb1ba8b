/*
 * Item-loading failure for a spawner whose configured entity type is invalid, with a fixed
 * message.
 */
package net.galrevan.playershopgui.exception.item.spawner;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class InvalidSpawnerEntityTypeException extends ItemLoadException {

    public InvalidSpawnerEntityTypeException() {
        super("Invalid spawner entity type provided");
    }
}
