// Stand-in server's plug-in manager (stands in for Bukkit's): loads plug-ins from their
// plugin.yml, enables them after what they depend on, and dispatches events and commands.
package org.bukkit.craftbukkit.v1_21_R1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPluginManager implements PluginManager {
    private final CraftServer server;
    private final Map<String, JavaPlugin> plugins = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<JavaPlugin> enabledOrder = new ArrayList<>();
    private final List<URLClassLoader> classLoaders = new ArrayList<>();

    CraftPluginManager(CraftServer server) {
        this.server = server;
    }

    /**
     * Loads the stand-in plug-ins (from the server's class path) and the plug-in files, then
     * enables them in that order, each after the plug-ins it depends on.
     */
    void loadAndEnable(List<String> standInPlugins, List<File> pluginFiles) {
        ClassLoader serverLoader = CraftServer.class.getClassLoader();
        for (String name : standInPlugins) {
            try (InputStream in = serverLoader.getResourceAsStream("standin-plugins/" + name + ".yml")) {
                if (in == null) throw new IOException("no stand-in plug-in of that name");
                load(new PluginDescriptionFile(in), serverLoader);
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load stand-in plug-in '" + name + "'", e);
            }
        }
        Map<PluginDescriptionFile, URLClassLoader> toLoad = new LinkedHashMap<>();
        for (File file : pluginFiles) {
            try {
                PluginDescriptionFile description;
                if (file.isDirectory()) {
                    try (InputStream in = new FileInputStream(new File(file, "plugin.yml"))) {
                        description = new PluginDescriptionFile(in);
                    }
                } else {
                    try (JarFile jar = new JarFile(file)) {
                        if (jar.getEntry("plugin.yml") == null) throw new IOException("Jar does not contain plugin.yml");
                        description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
                    }
                }
                URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, serverLoader) {
                    // Its own jar first, then, as on a real server, the other plug-ins' jars.
                    @Override
                    protected Class<?> findClass(String name) throws ClassNotFoundException {
                        try {
                            return super.findClass(name);
                        } catch (ClassNotFoundException e) {
                            for (URLClassLoader other : classLoaders) {
                                if (other != this && other.findResource(name.replace('.', '/') + ".class") != null) return other.loadClass(name);
                            }
                            throw e;
                        }
                    }
                };
                classLoaders.add(loader);
                toLoad.put(description, loader);
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + file + "'", e);
            }
        }
        // Loaded once every plug-in file has its loader, so that each finds the others' classes.
        toLoad.forEach((description, loader) -> {
            try {
                load(description, loader);
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + description.getName() + "'", e);
            }
        });
        // A plug-in whose dependency is missing is not loaded; that may leave another without its own.
        boolean removed = true;
        while (removed) {
            removed = false;
            for (JavaPlugin plugin : getJavaPlugins()) {
                for (String depend : plugin.getDescription().getDepend()) {
                    if (!plugins.containsKey(depend)) {
                        server.getLogger().severe("Could not load '" + plugin.getName() + "': Unknown dependency " + depend);
                        plugins.remove(plugin.getName());
                        removed = true;
                        break;
                    }
                }
            }
        }
        for (JavaPlugin plugin : getJavaPlugins()) {
            plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
            plugin.onLoad();
        }
        Set<JavaPlugin> visited = new LinkedHashSet<>();
        for (JavaPlugin plugin : getJavaPlugins()) {
            enableAfterDependencies(plugin, visited);
        }
    }

    private void load(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        if (plugins.containsKey(description.getName())) {
            throw new IllegalArgumentException("Ambiguous plugin name '" + description.getName() + "'");
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.getServerDir(), "plugins/" + description.getName()), loader);
        plugins.put(description.getName(), plugin);
    }

    private void enableAfterDependencies(JavaPlugin plugin, Set<JavaPlugin> visiting) {
        // A dependency cycle is cut here without a message and its plug-ins still load; Bukkit
        // reports a circular dependency and does not load them.
        if (!visiting.add(plugin)) return;
        List<String> dependencies = new ArrayList<>(plugin.getDescription().getDepend());
        dependencies.addAll(plugin.getDescription().getSoftDepend());
        for (String name : dependencies) {
            JavaPlugin dependency = plugins.get(name);
            if (dependency != null) enableAfterDependencies(dependency, visiting);
        }
        enablePlugin(plugin);
    }

    private List<JavaPlugin> getJavaPlugins() {
        synchronized (plugins) {
            return new ArrayList<>(plugins.values());
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return getJavaPlugins().toArray(new Plugin[0]);
    }

    /**
     * Calls onEnable(), then fires PluginEnableEvent.
     */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        enabledOrder.remove(plugin);
        enabledOrder.add((JavaPlugin) plugin);
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling "
                    + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
        }
        callEvent(new PluginEnableEvent(plugin));
    }

    /**
     * Calls onDisable(), then drops the plug-in's tasks, services and listeners.
     */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        // Bukkit fires PluginDisableEvent before calling onDisable(); this stub fires no such
        // event.
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling "
                    + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /**
     * Disables the plug-ins in the reverse order of enabling, then closes their class loaders.
     */
    void disablePlugins() {
        // Reverses the order of enabling; Bukkit's disablePlugins walks its plug-in list, which is
        // in load order, backwards.
        List<JavaPlugin> order = new ArrayList<>(enabledOrder);
        Collections.reverse(order);
        order.forEach(this::disablePlugin);
        for (URLClassLoader loader : classLoaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here rather than IllegalStateException.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            getHandlerList(method.getParameterTypes()[0])
                    .register(new RegisteredListener(listener, method, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    private static HandlerList getHandlerList(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null && Event.class.isAssignableFrom(type); type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // Look in the superclass.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit throws IllegalPluginAccessException with this message rather than
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }

    @Override
    public void callEvent(Event event) {
        // Bukkit refuses an asynchronous event on the main thread or inside synchronized code, and
        // a synchronous one off the main thread, by throwing IllegalStateException; this stub
        // checks no thread.
        if (event.isAsynchronous()) {
            fireEvent(event);
        } else {
            synchronized (this) {
                fireEvent(event);
            }
        }
    }

    private void fireEvent(Event event) {
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            if (!listener.getPlugin().isEnabled()) continue;
            try {
                listener.callEvent(event);
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + listener.getPlugin().getDescription().getFullName(), t);
            }
        }
    }

    /**
     * Runs a command line (without its slash) of an enabled plug-in's command, found by name or
     * alias, as that sender.
     */
    void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        // Only plug-in commands are matched, by bare name or alias, and a name that two plug-ins
        // share goes to the first in load order; the "plugin:name" labels and built-in commands a
        // Bukkit server also knows are not found here.
        for (JavaPlugin plugin : getJavaPlugins()) {
            if (!plugin.isEnabled()) continue;
            for (PluginCommand command : plugin.getCommands().values()) {
                if (command.getName().equalsIgnoreCase(label)
                        || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                    try {
                        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
                    } catch (Throwable t) {
                        server.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label
                                + "' in plugin " + plugin.getDescription().getFullName(), t);
                        sender.sendMessage("An internal error occurred while attempting to perform this command");
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }
}
