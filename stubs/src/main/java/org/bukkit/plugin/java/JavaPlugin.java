// Stand-in for the Bukkit API: the base of a plug-in's main class; the server calls init(...)
// right after creating it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private volatile boolean enabled;

    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        String name = description.getName();
        // Records go to the server's logger with the plug-in's name before the message.
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        description.getCommands().forEach((commandName, entries) -> {
            PluginCommand command = new PluginCommand(commandName, this);
            command.setAliases(PluginDescriptionFile.list(entries.get("aliases")));
            // A missing usage becomes an empty string here, whereas Bukkit keeps its default of
            // "/" plus the command name; description and permission entries are not read at all.
            command.setUsage(entries.get("usage") == null ? "" : entries.get("usage").toString());
            commands.put(commandName.toLowerCase(), command);
        });
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * A file packed with the plug-in (its jar or classes folder), or null.
     */
    @Override
    public InputStream getResource(String filename) {
        URL url = classLoader instanceof URLClassLoader
                ? ((URLClassLoader) classLoader).findResource(filename) : classLoader.getResource(filename);
        if (url == null) return null;
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * A command of this plug-in's plugin.yml, or null.
     */
    public PluginCommand getCommand(String name) {
        // Only this plug-in's own commands are found, by bare name; Bukkit's JavaPlugin asks the
        // server and also tries the "pluginname:command" form.
        return commands.get(name.toLowerCase());
    }

    /**
     * The commands of this plug-in, by lower-case name.
     */
    public final Map<String, PluginCommand> getCommands() {
        return commands;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the plug-in enabled or disabled, then calls onEnable() or onDisable().
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
