// Stand-in for the Bukkit API: the loaded plug-ins and their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * The loaded plug-in of that name, enabled or not, or null.
     */
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    void disablePlugin(Plugin plugin);

    /**
     * Registers every @EventHandler method of the listener.
     */
    void registerEvents(Listener listener, Plugin plugin);

    /**
     * Calls the event's handlers by priority; what a handler throws is logged and the others run.
     */
    void callEvent(Event event);
}
