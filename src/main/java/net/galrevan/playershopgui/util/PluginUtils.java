package net.galrevan.playershopgui.util;

import org.bukkit.Bukkit;

public class PluginUtils {

    /**
     * True when the server has loaded a plugin of that name, enabled yet or not.
     */
    public static boolean isPluginInstalled(String name) {
        return Bukkit.getPluginManager().getPlugin(name) != null;
    }
}
