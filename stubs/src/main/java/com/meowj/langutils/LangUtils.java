// Stand-in for the LangUtils plug-in: item names by material from names.yml in its data folder
// (written with a few names on first enable).
package com.meowj.langutils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LangUtils extends JavaPlugin {
    private YamlConfiguration names;

    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "names.yml");
        if (!file.exists()) {
            YamlConfiguration config = new YamlConfiguration();
            config.set("DIAMOND", "Diamant");
            config.set("IRON_INGOT", "Eisenbarren");
            config.set("STONE", "Stein");
            try {
                getDataFolder().mkdirs();
                config.save(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        names = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The name names.yml gives the material, or null.
     */
    public String getName(String material) {
        return names.getString(material);
    }
}
