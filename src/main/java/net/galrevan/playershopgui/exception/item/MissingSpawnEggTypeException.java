package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message for a spawn egg that names no mob.
 */
public class MissingSpawnEggTypeException extends ItemLoadException {

    public MissingSpawnEggTypeException() {
        super("Spawn egg mob type must be specified");
    }
}
