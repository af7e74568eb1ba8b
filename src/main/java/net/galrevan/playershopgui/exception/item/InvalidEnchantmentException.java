package net.galrevan.playershopgui.exception.item;

/**
 * Item load failure with a fixed message that does not include the rejected enchantment.
 */
public class InvalidEnchantmentException extends ItemLoadException {

    public InvalidEnchantmentException() {
        super("Invalid enchantment specified");
    }
}
