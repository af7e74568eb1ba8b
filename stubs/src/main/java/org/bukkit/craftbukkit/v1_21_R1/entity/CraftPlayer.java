// Stand-in server's player (stands in for CraftBukkit's): what he is sent and the sounds he hears
// are printed; his permissions are the server's.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftInventoryView;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer implements Player {
    private final CraftServer server;
    private final UUID uuid;
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    /** The player's own view, open when no other is. */
    private final CraftInventoryView craftingView =
            new CraftInventoryView(this, new CraftInventory(this, 5, InventoryType.CRAFTING, "Crafting"));
    private volatile CraftInventoryView openView = craftingView;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile World world;

    public CraftPlayer(CraftServer server, UUID uuid, String name, World world) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.world = world;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasStandInPermission(uuid, node);
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(uuid) == this;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * The world's spawn: the stand-in server has no positions.
     */
    @Override
    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    @Override
    public CraftInventoryPlayer getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new CraftInventoryView(this, (CraftInventory) inventory);
        return openView;
    }

    @Override
    public CraftInventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Fires InventoryCloseEvent for the open view, if another than the player's own, and puts what
     * is on the cursor back in his inventory.
     */
    @Override
    public void closeInventory() {
        CraftInventoryView view = openView;
        if (view == craftingView) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (view.getCursor() != null) {
            inventory.addItem(view.getCursor());
            view.setCursor(null);
        }
        openView = craftingView;
    }

    @Override
    public void updateInventory() {
        // The stand-in server has no client to send the inventory to again.
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "] " + sound + " " + volume + " " + pitch);
    }

    /**
     * Equal to an offline player of the same UUID, but not to another join of the same player.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) obj).getUniqueId())
                && (!(obj instanceof CraftPlayer) || obj == this);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
