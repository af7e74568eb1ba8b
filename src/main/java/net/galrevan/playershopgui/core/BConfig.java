/*
 * Keeps a FileConfiguration together with the File it was read from, so save() writes changes made
 * through getConfig() back to the same path. File setup and saving only print IOExceptions;
 * callers are never told that either failed.
 */
package net.galrevan.playershopgui.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder. A missing file is first copied from the bundled
 * resource, or created empty when there is none, and then read.
 */
public class BConfig {

    private final File file;
    private final FileConfiguration config;

    public BConfig(JavaPlugin plugin, String fileName) {
        // With no bundled path, a missing file is created empty.
        this(plugin, fileName, null);
    }

    public BConfig(JavaPlugin plugin, String fileName, String bundledPath) {
        this.file = new File(plugin.getDataFolder(), fileName);

        if (!file.exists()) {
            try {
                // Creates the data folder and any subfolders named in fileName before the file is
                // written.
                file.getParentFile().mkdirs();
                // An empty path counts as none; getResource returns null when the jar lacks the
                // entry, which also leads to an empty file.
                InputStream bundled = bundledPath == null || bundledPath.isEmpty() ? null : plugin.getResource(bundledPath);
                if (bundled != null) {
                    try (InputStream in = bundled) {
                        Files.copy(in, file.toPath());
                    }
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs even if the copy or creation failed, in which case Bukkit yields an empty
        // configuration instead of throwing.
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
