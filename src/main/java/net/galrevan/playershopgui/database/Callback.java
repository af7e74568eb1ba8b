package net.galrevan.playershopgui.database;

/**
 * Result of a database task; DataManager calls it on its worker thread, not the server thread.
 */
public interface Callback<T> {

    void onSuccess(T response);

    void onFailure(T response);
}
