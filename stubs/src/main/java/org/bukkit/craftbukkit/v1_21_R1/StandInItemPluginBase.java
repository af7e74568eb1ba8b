// Stand-in server's own helper, not part of the Bukkit API: the base of the stand-in item
// plug-ins, which read the items they offer from items.yml in their data folder and mark the items
// they build with an NBT tag named after the plug-in, holding the item's id.
package org.bukkit.craftbukkit.v1_21_R1;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class StandInItemPluginBase extends JavaPlugin {
    private final String[] defaults;
    private YamlConfiguration items;

    /**
     * @param defaults the items items.yml is first written with, three strings each: id, material,
     *                 display name
     */
    protected StandInItemPluginBase(String... defaults) {
        this.defaults = defaults;
    }

    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "items.yml");
        if (!file.exists()) {
            YamlConfiguration config = new YamlConfiguration();
            for (int i = 0; i + 2 < defaults.length; i += 3) {
                config.set(defaults[i] + ".material", defaults[i + 1]);
                config.set(defaults[i] + ".name", defaults[i + 2]);
            }
            try {
                getDataFolder().mkdirs();
                config.save(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        items = YamlConfiguration.loadConfiguration(file);
    }

    public boolean hasStandInItem(String id) {
        return items.isConfigurationSection(id);
    }

    /**
     * A new item of that id, named and marked, or null when items.yml has none.
     */
    public ItemStack buildStandInItem(String id) {
        ConfigurationSection section = items.getConfigurationSection(id);
        if (section == null) return null;

        ItemStack item = new ItemStack(Material.getMaterial(section.getString("material").toUpperCase()));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(section.getString("name"));
        item.setItemMeta(meta);
        NBTItem nbtItem = new NBTItem(item);
        nbtItem.setString(getName(), id);
        return nbtItem.getItem();
    }

    /**
     * The id this plug-in marked the item with, or null when it is not one of its items.
     */
    public String getStandInItemId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;

        NBTItem nbtItem = new NBTItem(item);
        return nbtItem.hasKey(getName()) ? nbtItem.getString(getName()) : null;
    }

    /**
     * The item that the console line `give NAME PLUGIN ID` asks for: built and marked as the
     * plug-in builds it, or null when it offers none.
     */
    public ItemStack giveStandInItem(String id) {
        return buildStandInItem(id);
    }
}
