package net.galrevan.playershopgui.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.galrevan.playershopgui.legacy.LegacyItemStackHandler;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * One head item per owner name, built on first use; menus are built off the server thread. The
 * cached items are shared: callers clone them before changing them.
 */
public class PlayerHeadCache {

    private Map<String, ItemStack> playerHeads = new ConcurrentHashMap<>();

    public ItemStack getPlayerHead(String ownerName) {
        return playerHeads.computeIfAbsent(ownerName, name -> {
            ItemStack head = LegacyItemStackHandler.getPlayerHeadItemStack();
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwner(name);
            head.setItemMeta(meta);
            return head;
        });
    }
}
