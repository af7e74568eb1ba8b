package net.galrevan.playershopgui.exception.api;

public class ExternalSpawnerProviderNameConflictException extends Exception {

    /**
     * The argument is inserted into the fixed message as the provider name, not used as the
     * message itself.
     */
    public ExternalSpawnerProviderNameConflictException(String providerName) {
        super(String.format("Spawner provider with name '%s' is already registered", providerName));
    }
}
