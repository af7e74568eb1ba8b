// Stand-in for SCore's ExecutableItems API: the manager of ExecutableItems' items.
package com.ssomar.score.api.executableitems;

import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ExecutableItemsAPI {
    /**
     * The manager, or null while ExecutableItems is not enabled.
     */
    public static ExecutableItemsManagerInterface getExecutableItemsManager() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("ExecutableItems");
        return plugin != null && plugin.isEnabled() ? (ExecutableItemsManagerInterface) plugin : null;
    }
}
