package net.galrevan.playershopgui.exception.economy;

/**
 * The economy's plugin or service is not there, so no provider could be made for it.
 */
public class EconomyProviderLoadException extends Exception {

    public EconomyProviderLoadException() {
        super("Economy provider could not be loaded");
    }
}
