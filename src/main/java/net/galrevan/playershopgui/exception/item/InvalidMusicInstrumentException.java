/*
 * Item-loading failure for an invalid music instrument, with a fixed message.
 */
package net.galrevan.playershopgui.exception.item;

public class InvalidMusicInstrumentException extends ItemLoadException {

    public InvalidMusicInstrumentException() {
        super("Invalid music instrument specified");
    }
}
