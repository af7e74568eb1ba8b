/*
 * Reports on the configured spawner provider at setup, and otherwise works with vanilla spawner
 * items: getSpawnerItem writes a mob type into a new spawner's block state, and getEntityType
 * reads it back. setup only checks and logs, and the other methods behave the same whatever it
 * finds. The spawner material name depends on the server version, read through NmsUtils.
 */
package net.galrevan.playershopgui.spawner;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.NmsUtils;
import net.galrevan.playershopgui.util.NmsVersion;
import net.galrevan.playershopgui.util.PluginUtils;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the server's own spawner item holding its mob in the block state, and reads the mob back.
 * setup() checks the configured spawner plug-in (named in Constants), which takes part only
 * through its bridge plug-in; without both, vanilla spawners are used.
 */
public class SpawnerManager {

    private PlayerShopGuiPlugin main;

    public SpawnerManager(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Matches the setting to a plug-in and its bridge by a case-insensitive name, then logs one of
     * three outcomes: unknown or missing plug-in, missing bridge, or both found. Nothing is
     * returned or stored, so the outcome shows only in the log.
     */
    public void setup() {
        String provider = Settings.spawnerProvider;
        // An empty or null setting means vanilla spawners, logged as info rather than as a
        // warning.
        if (StringUtils.isEmpty(provider)) {
            main.info("Using vanilla spawners.");
            return;
        }

        String plugin = null, bridge = null, url = null;
        if (provider.equalsIgnoreCase(Constants.PLUGIN_SILKSPAWNERS)) {
            plugin = Constants.PLUGIN_SILKSPAWNERS;
            bridge = Constants.PLUGIN_SILKSPAWNERS_BRIDGE;
            url = Constants.URL_SILKSPAWNERS_BRIDGE;
        } else if (provider.equalsIgnoreCase(Constants.PLUGIN_MINEABLESPAWNERS)) {
            plugin = Constants.PLUGIN_MINEABLESPAWNERS;
            bridge = Constants.PLUGIN_MINEABLESPAWNERS_BRIDGE;
            url = Constants.URL_MINEABLESPAWNERS_BRIDGE;
        }

        // plugin stays null for any name other than the two known ones, so an unknown name and an
        // uninstalled plug-in give the same warning.
        if (plugin == null || !PluginUtils.isPluginInstalled(plugin)) {
            main.warning("Spawner provider '" + provider + "' is unknown or not installed, using vanilla spawners.");
        } else if (!PluginUtils.isPluginInstalled(bridge)) {
            main.warning("Spawner provider " + plugin + " needs the plugin " + bridge + " (" + url + "), using vanilla spawners.");
        } else {
            main.info("Found spawner provider " + plugin + " with " + bridge + ".");
        }
    }

    public ItemStack getSpawnerItem(EntityType entityType) {
        // The material name is chosen by server version: SPAWNER on 1.13 and later, MOB_SPAWNER
        // before.
        ItemStack itemStack = new ItemStack(Material.getMaterial(
                NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13) ? "SPAWNER" : "MOB_SPAWNER"), 1);

        ItemMeta meta = itemStack.getItemMeta();
        // When the meta is not a BlockStateMeta, the plain spawner is returned without a mob.
        if (meta instanceof BlockStateMeta) {
            BlockStateMeta blockStateMeta = (BlockStateMeta) meta;
            // The block state and the item meta are copies, so the mob only sticks once
            // setBlockState and then setItemMeta write them back in this order.
            CreatureSpawner spawner = (CreatureSpawner) blockStateMeta.getBlockState();
            spawner.setSpawnedType(entityType);
            blockStateMeta.setBlockState(spawner);
            itemStack.setItemMeta(blockStateMeta);
        }

        return itemStack;
    }

    /**
     * The mob a spawner item holds, or null when it holds none.
     */
    public EntityType getEntityType(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();
        // hasBlockState is checked first, so a stack with no stored state gives null instead of a
        // default state made up for it.
        if (!(meta instanceof BlockStateMeta) || !((BlockStateMeta) meta).hasBlockState())
            return null;

        BlockState state = ((BlockStateMeta) meta).getBlockState();
        return state instanceof CreatureSpawner ? ((CreatureSpawner) state).getSpawnedType() : null;
    }
}
