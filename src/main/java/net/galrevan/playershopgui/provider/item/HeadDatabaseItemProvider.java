/*
 * Loads heads from HeadDatabase by id and reads a head's id back for matching. The provider starts
 * not ready and becomes ready on HeadDatabase's DatabaseLoadEvent, so lookups wait for the
 * database to load.
 */
package net.galrevan.playershopgui.provider.item;

import me.arcaniax.hdb.api.DatabaseLoadEvent;
import me.arcaniax.hdb.api.HeadDatabaseAPI;

import net.galrevan.playershopgui.util.Constants;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Heads by their HeadDatabase id ({@code headDatabase: <id>}); ready once the database has loaded.
 */
public class HeadDatabaseItemProvider extends ItemProvider implements Listener {

    private HeadDatabaseAPI api = new HeadDatabaseAPI();

    public HeadDatabaseItemProvider() {
        super(Constants.PLUGIN_HEADDATABASE, false);
    }

    @EventHandler
    public void onDatabaseLoad(DatabaseLoadEvent event) {
        // Any load event sets the flag and nothing here clears it, so a later reload leaves it
        // true.
        this.ready = true;
    }

    @Override
    public ItemStack loadItem(ConfigurationSection section) {
        String id = section.getString("headDatabase");
        // A missing key gives null without asking HeadDatabase.
        return id == null ? null : api.getItemHead(id);
    }

    @Override
    protected String getItemId(ItemStack item) {
        return api.getItemID(item);
    }
}
