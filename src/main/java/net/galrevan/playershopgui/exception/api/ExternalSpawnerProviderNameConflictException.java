/*
 * Checked exception for a spawner provider name that is already registered; the message quotes the
 * conflicting name.
 */
package net.galrevan.playershopgui.exception.api;

public class ExternalSpawnerProviderNameConflictException extends Exception {

    public ExternalSpawnerProviderNameConflictException(String providerName) {
        super(String.format("Spawner provider with name '%s' is already registered", providerName));
    }
}
