// Stand-in server (stands in for CraftBukkit's server): loads and enables plug-ins, runs console
// lines on its main thread and prints to one stream what players are sent, broadcasts, sounds and
// log records, colour codes stripped.
package org.bukkit.craftbukkit.v1_21_R1;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_21_R1.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_21_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public final class CraftServer implements Server {
    private static final String USAGE = "usage: join NAME | quit NAME | perm NAME NODE [true|false] | gamemode NAME MODE"
            + " | world NAME WORLD | hold NAME MATERIAL [AMOUNT] [DISPLAY NAME] | give NAME PLUGIN ID | money NAME AMOUNT"
            + " | as NAME /COMMAND ARGS | /COMMAND ARGS | chat NAME TEXT | deluxechat NAME TEXT | townychat NAME TEXT"
            + " | click NAME SLOT [CLICKTYPE] | close NAME | show NAME | inventory NAME | wait TICKS | stop";

    private static final Set<String> PLAYER_LINES = Set.of("quit", "gamemode", "world", "hold", "give", "deluxechat", "townychat", "as", "click",
            "close", "show", "inventory");

    private final File serverDir;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final CraftScheduler scheduler = new CraftScheduler(logger);
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftServicesManager servicesManager = new CraftServicesManager();
    private final ConsoleCommandSender consoleSender = new CraftConsoleCommandSender(this);
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    /** Every player who ever joined, remembered in usercache.txt as "uuid name" lines. */
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Boolean>> permissions = new ConcurrentHashMap<>();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    private CraftServer(File serverDir, PrintStream out) {
        this.serverDir = serverDir;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel().getName() + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
                out.flush();
            }
        });
    }

    /**
     * Starts a server in that folder: enables the stand-in plug-ins named (from the server's class
     * path), then the plug-in files (each a jar or a classes folder holding plugin.yml), on the main
     * thread, and returns when they are enabled.
     */
    public static CraftServer start(File serverDir, List<File> pluginFiles, List<String> standInPlugins, PrintStream out) {
        CraftServer server = new CraftServer(serverDir, out);
        try {
            for (String line : Files.readAllLines(new File(serverDir, "usercache.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split(" ", 2);
                if (parts.length == 2) server.knownNames.put(UUID.fromString(parts[0]), parts[1]);
            }
        } catch (IOException e) {
            // No player has joined yet.
        }
        Bukkit.setServer(server);
        server.scheduler.start();
        server.scheduler.runOnMain(() -> server.pluginManager.loadAndEnable(standInPlugins, pluginFiles));
        return server;
    }

    /**
     * Disables the plug-ins in reverse order on the main thread, then stops the threads.
     */
    public void shutdown() {
        if (!running) return;
        running = false;
        scheduler.runOnMain(pluginManager::disablePlugins);
        try {
            scheduler.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        players.clear();
    }

    /**
     * Runs one console line and returns when it is done; most run on the main thread, `chat` on a
     * thread of its own, `wait N` returns after N ticks.
     */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].isEmpty()) return;
        if (!running) {
            print("the server has stopped");
            return;
        }
        try {
            switch (words[0]) {
                case "wait":
                    scheduler.waitTicks(Long.parseLong(words[1]));
                    break;
                case "chat":
                    chat(onlinePlayer(words[1]), rest(line, 2));
                    break;
                default:
                    scheduler.runOnMain(() -> runLine(line.trim(), words));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            print(USAGE);
        } catch (IllegalArgumentException | IllegalStateException e) {
            print(String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            print("error: " + e);
            e.printStackTrace(out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runLine(String line, String[] words) {
        if (line.startsWith("/")) {
            pluginManager.dispatchCommand(consoleSender, line.substring(1));
            return;
        }
        if (words[0].equals("join")) {
            join(words[1]);
            return;
        }
        if (words[0].equals("perm")) {
            boolean value = words.length < 4 || Boolean.parseBoolean(words[3]);
            permissions.computeIfAbsent(getOfflinePlayer(words[1]).getUniqueId(), id -> new ConcurrentHashMap<>())
                    .put(words[2].toLowerCase(), value);
            print(words[1] + " " + words[2] + " = " + value);
            return;
        }
        if (words[0].equals("money")) {
            OfflinePlayer player = getOfflinePlayer(words[1]);
            double amount = Double.parseDouble(words[2]);
            List<String> economies = new ArrayList<>();
            for (Plugin plugin : pluginManager.getPlugins()) {
                if (plugin.isEnabled() && plugin instanceof StandInBalancePlugin) {
                    ((StandInBalancePlugin) plugin).setStandInBalance(player.getUniqueId(), amount);
                    economies.add(plugin.getName());
                }
            }
            print(economies.isEmpty() ? "no economy plug-in is enabled"
                    : "balance of " + words[1] + " set to " + amount + " in " + String.join(", ", economies));
            return;
        }
        if (!PLAYER_LINES.contains(words[0])) {
            print(USAGE);
            return;
        }
        CraftPlayer player = onlinePlayer(words[1]);
        switch (words[0]) {
            case "quit":
                player.closeInventory();
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player);
                // This text is also fixed: any quit message a handler sets on PlayerQuitEvent is
                // not used.
                print(player.getName() + " left the game");
                break;
            case "gamemode":
                player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
                print(player.getName() + " is in game mode " + player.getGameMode());
                break;
            case "world":
                player.setWorld(worlds.computeIfAbsent(words[2], name -> () -> name));
                print(player.getName() + " is in world " + words[2]);
                break;
            case "hold":
                ItemStack held = new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                if (words.length > 4) {
                    ItemMeta meta = held.getItemMeta();
                    meta.setDisplayName(rest(line, 4));
                    held.setItemMeta(meta);
                }
                hold(player, held);
                break;
            case "give":
                Plugin itemPlugin = pluginManager.getPlugin(words[2]);
                if (!(itemPlugin instanceof StandInItemPluginBase)) throw new IllegalArgumentException(words[2] + " is no item plug-in");
                ItemStack given = ((StandInItemPluginBase) itemPlugin).giveStandInItem(words[3]);
                if (given == null) throw new IllegalArgumentException(words[2] + " offers no item " + words[3]);
                hold(player, given);
                break;
            case "deluxechat":
            case "townychat":
                Plugin chatPlugin = pluginManager.getPlugin(words[0].equals("deluxechat") ? "DeluxeChat" : "TownyChat");
                if (!(chatPlugin instanceof StandInChatPlugin) || !chatPlugin.isEnabled()) {
                    throw new IllegalArgumentException(words[0] + ": that plug-in is not enabled");
                }
                ((StandInChatPlugin) chatPlugin).standInChat(player, rest(line, 2));
                break;
            case "as":
                String command = rest(line, 2);
                pluginManager.dispatchCommand(player, command.startsWith("/") ? command.substring(1) : command);
                break;
            case "click":
                click(player, Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                break;
            case "close":
                player.closeInventory();
                break;
            case "show":
                CraftInventoryView view = player.getOpenInventory();
                if (view.getType() == InventoryType.CRAFTING) {
                    print("no menu open");
                    break;
                }
                print(view.getTitle());
                printSlots(view.getTopInventory(), -1);
                if (view.getCursor() != null) print("cursor: " + describe(view.getCursor()));
                break;
            case "inventory":
                print("inventory of " + player.getName() + " (held slot " + player.getInventory().getHeldItemSlot() + ")");
                printSlots(player.getInventory(), player.getInventory().getHeldItemSlot());
                break;
        }
    }

    private void join(String name) {
        if (getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID uuid = offlineUuid(name);
        if (!name.equals(knownNames.put(uuid, name))) {
            List<String> lines = new ArrayList<>();
            knownNames.forEach((id, known) -> lines.add(id + " " + known));
            try {
                Files.write(new File(serverDir, "usercache.txt").toPath(), lines, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write usercache.txt: " + e);
            }
        }
        CraftPlayer player = new CraftPlayer(this, uuid, name, worlds.computeIfAbsent("world", world -> () -> world));
        players.add(player);
        // Only PlayerJoinEvent is fired here, while the real server fires login events such as
        // PlayerLoginEvent before it, so handlers of those never run in this stub.
        pluginManager.callEvent(new PlayerJoinEvent(player));
        // The printed text is fixed, so a join message that a handler changes or clears is
        // ignored, unlike the real server, which broadcasts the event's join message and nothing
        // when it is null.
        print(name + " joined the game");
    }

    private void hold(CraftPlayer player, ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        print(player.getName() + " holds " + describe(item));
    }

    /**
     * Fires the click; when no handler cancelled a left click, swaps the cursor with the slot.
     */
    private void click(CraftPlayer player, int rawSlot, ClickType type) {
        CraftInventoryView view = player.getOpenInventory();
        Inventory clicked = view.getInventory(rawSlot);
        if (clicked == null && rawSlot != -999) throw new IllegalArgumentException("no slot " + rawSlot + " in the open view");
        InventoryType.SlotType slotType = clicked == null ? InventoryType.SlotType.OUTSIDE : InventoryType.SlotType.CONTAINER;
        InventoryClickEvent event = new InventoryClickEvent(view, slotType, rawSlot, type);
        pluginManager.callEvent(event);
        // Only an allowed left click moves anything, and it always swaps cursor and slot. The real
        // server also merges a like stack on a left click, drops the cursor item on a click
        // outside the window (raw slot -999), and moves items on right, shift and the other click
        // types.
        if (!event.isCancelled() && type == ClickType.LEFT && clicked != null) {
            ItemStack current = clicked.getItem(event.getSlot());
            clicked.setItem(event.getSlot(), view.getCursor());
            view.setCursor(current);
        }
        print(player.getName() + " clicked " + rawSlot + " " + type + (event.isCancelled() ? ": cancelled" : ": allowed"));
    }

    /**
     * Fires AsyncPlayerChatEvent on a thread of its own and waits for it; unless cancelled, sends
     * the line to the recipients.
     */
    private void chat(CraftPlayer player, String message) throws InterruptedException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(players));
        Thread thread = new Thread(() -> pluginManager.callEvent(event), "Async Chat Thread - " + player.getName());
        thread.start();
        thread.join();
        if (!event.isCancelled()) {
            String formatted = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(formatted);
            }
        }
    }

    private void printSlots(Inventory inventory, int markedSlot) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print(slot + (slot == markedSlot ? "*" : "") + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) text.append(' ').append(meta.getDisplayName());
            if (meta.hasLore()) meta.getLore().forEach(lore -> text.append(" | ").append(lore));
        }
        return text.toString();
    }

    /**
     * The line after its first n words.
     */
    private static String rest(String line, int n) {
        return line.trim().split(" +", n + 1)[n];
    }

    private CraftPlayer onlinePlayer(String name) {
        CraftPlayer player = (CraftPlayer) getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /**
     * Prints a line to the server's stream, colour codes stripped.
     */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    /**
     * What the console's `perm` set for that player and node, else true when a plug-in's
     * plugin.yml gives the node to every player who is not an operator (nobody is one here).
     */
    public boolean hasStandInPermission(UUID player, String node) {
        Boolean set = permissions.getOrDefault(player, Collections.emptyMap()).get(node.toLowerCase());
        if (set != null) return set;
        for (Plugin plugin : pluginManager.getPlugins()) {
            for (Map.Entry<String, Map<String, Object>> permission : plugin.getDescription().getPermissions().entrySet()) {
                if (permission.getKey().equalsIgnoreCase(node) && permission.getValue().get("default") != null) {
                    String value = permission.getValue().get("default").toString().toLowerCase();
                    return value.equals("true") || value.startsWith("not") || value.startsWith("!");
                }
            }
        }
        return false;
    }

    /**
     * The name of a player who joined once, or null.
     */
    String getKnownName(UUID uuid) {
        return knownNames.get(uuid);
    }

    File getServerDir() {
        return serverDir;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getBukkitVersion() {
        // This stub returns a fixed string, unlike CraftBukkit, which reports the API version of
        // the build it runs.
        return "1.21.1-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // The list is a copy taken at the call, so it does not follow later joins and quits,
        // unlike CraftBukkit's live read-only view of its player list.
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String prefix = name.toLowerCase();
        for (Player player : players) {
            if (player.getName().toLowerCase().startsWith(prefix)
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new CraftOfflinePlayer(this, id);
    }

    /**
     * The online player, else the offline player of that name's UUID.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) return player;
        for (Map.Entry<UUID, String> known : knownNames.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) return new CraftOfflinePlayer(this, known.getKey());
        }
        return new CraftOfflinePlayer(this, offlineUuid(name));
    }

    /**
     * The id an offline-mode server gives that player name.
     */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int broadcastMessage(String message) {
        // The message is only printed and never sent to the online players, yet the count of all
        // of them is returned. Bukkit sends it to each holder of the user broadcast permission and
        // returns how many received it.
        print("[broadcast] " + message);
        return players.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 inclusive");
        }
        return new CraftInventory(owner, size, InventoryType.CHEST, title);
    }

    @Override
    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CraftServicesManager getServicesManager() {
        return servicesManager;
    }
}
