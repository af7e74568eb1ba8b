/*
 * Item-loading failure for when no item was specified, with a fixed message.
 */
package net.galrevan.playershopgui.exception.item;

public class MissingItemDefinitionException extends ItemLoadException {

    public MissingItemDefinitionException() {
        super("No item specified");
    }

}
