/*
 * Serves ExecutableItems items through SCore's manager. The constructor marks the provider ready
 * when the manager already exists; otherwise the PluginEnableEvent handler marks it once a plugin
 * named ExecutableItems enables. Both loading and id lookup go through the manager's Optional
 * results, turning an unknown id or a foreign item into null.
 */
package net.galrevan.playershopgui.provider.item;

import com.ssomar.score.api.executableitems.ExecutableItemsAPI;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;

import java.util.Optional;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;

/**
 * ExecutableItems items by id ({@code executableItems: <id>}), through SCore's API; ready once
 * ExecutableItems is enabled.
 */
public class ExecutableItemsItemProvider extends ItemProvider implements Listener {

    public ExecutableItemsItemProvider() {
        super(Constants.PLUGIN_EXECUTABLEITEMS, ExecutableItemsAPI.getExecutableItemsManager() != null);
    }

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event) {
        // The match is on the exact, case-sensitive plugin name, and the handler runs only if this
        // instance is registered as a Bukkit listener.
        if (event.getPlugin().getName().equals(Constants.PLUGIN_EXECUTABLEITEMS)) {
            this.ready = true;
        }
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("executableItems");
        if (id == null) return null;

        // Builds a stack of amount 1 with an empty Optional as the second argument; an unknown id
        // leaves the Optional empty and gives null.
        return ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(id)
                .map(item -> item.buildItem(1, Optional.empty())).orElse(null);
    }

    @Override
    protected String getItemId(ItemStack item) {
        // The matched item's getId becomes the id that ItemProvider compares.
        return ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(item)
                .map(ExecutableItemInterface::getId).orElse(null);
    }
}
