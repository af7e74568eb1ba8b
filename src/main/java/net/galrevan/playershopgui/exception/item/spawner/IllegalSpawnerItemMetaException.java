/*
 * Item-loading failure for custom meta such as a name or lore on a spawner item, which the current
 * spawners plugin cannot apply.
 */
package net.galrevan.playershopgui.exception.item.spawner;

import net.galrevan.playershopgui.exception.item.ItemLoadException;

public class IllegalSpawnerItemMetaException extends ItemLoadException {

    public IllegalSpawnerItemMetaException() {
        super("Cannot set custom item meta (name, lore etc.) on a spawner using current spawners plugin");
    }

}
