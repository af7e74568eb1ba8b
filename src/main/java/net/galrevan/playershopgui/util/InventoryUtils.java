/*
 * Opens plugin GUIs on the server thread, confirms they opened and records the result in the
 * player's PlayerData. openInventory waits a tick, opens the inventory, waits another tick and
 * uses compareInventories to check that the player's top inventory is the expected one. On a
 * mismatch it closes the view and has updateInventory resync the client a tick later. Also fills
 * empty slots with a filler item and estimates whether a player's storage can take an item.
 */
package net.galrevan.playershopgui.util;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.core.BInventoryHolder;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.player.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryUtils
{
    public static void openInventory(Player player, PlayerData playerData, Inventory inventory, OpenGui openGui) {
        // Marked as switching before the delayed open, and cleared only once the open is
        // confirmed.
        playerData.setSwitchingGui(true);

        runTaskSynchronously(() -> {
            player.openInventory(inventory);

            runTaskSynchronously(() -> {
                // Runs one tick after the open, so the player's view reflects it before the check.
                if(player.getOpenInventory().getTopInventory() != null
                    && compareInventories(inventory, player.getOpenInventory().getTopInventory())) {

                    openGui.setOpenInventory(inventory);
                    playerData.setSwitchingGui(false);
                    playerData.setOpenGui(openGui);
                } else {
                    playerData.setOpenGui(null);
                    player.closeInventory();
                    updateInventory(player, playerData);
                }
            });
        });
    }

    public static void updateInventory(Player player, PlayerData playerData) {
        // Resyncs only if, once the tick has passed, the player is still loaded and has no plugin
        // GUI open.
        Bukkit.getScheduler().runTaskLater(PlayerShopGuiPlugin.getInstance(), () -> {
            if(PlayerShopGuiPlugin.getInstance().getPlayerManager().isPlayerLoaded(player)
                    && !PlayerShopGuiPlugin.getInstance().getPlayerManager().getPlayerData(player).hasOpenGui()) {
                player.updateInventory();
            }
        }, 1);
    }

    private static void runTaskSynchronously(Runnable runnable) {
        Bukkit.getScheduler().runTaskLater(PlayerShopGuiPlugin.getInstance(), runnable, 1);
    }

    public static void fillEmptySlotsWithItem(Inventory inventory, ItemStack itemStack) {
        for(int i = 0; i < inventory.getSize(); i++) {
            if(inventory.getItem(i) != null && inventory.getItem(i).getType() != Material.AIR) continue;

            // Each slot gets its own clone, so later edits to one slot don't change the others.
            inventory.setItem(i, itemStack.clone());
        }
    }

    public static boolean compareInventories(Inventory inv1, Inventory inv2) {
        if(inv1.getType() != inv2.getType()) return false;

        if(!(inv1.getHolder() instanceof BInventoryHolder)
                || !(inv2.getHolder() instanceof BInventoryHolder)
                || !inv1.getHolder().getClass().equals(inv2.getHolder().getClass())) {
            return false;
        }


        if(!StringUtils.equals(((BInventoryHolder) inv1.getHolder()).getTitle(), ((BInventoryHolder) inv2.getHolder()).getTitle())) {
            return false;
        }

        ItemStack[] inv1Content = inv1.getContents();
        ItemStack[] inv2Content = inv2.getContents();

        if(inv1Content.length != inv2Content.length) return false;

        for(int i = 0; i < inv1Content.length; i++) {
            if(inv1Content[i] == null && inv2Content[i] == null) continue;

            if((inv1Content[i] == null && inv2Content[i] != null)
                    || (inv1Content[i] != null && inv2Content[i] == null)
                    || !inv1Content[i].isSimilar(inv2Content[i])) {
                return false;
            }
        }

        return true;
    }

    public static boolean canCarryItem(Player player, ItemStack item) {
        int amount = item.getAmount();

        // Scans the 36 main-inventory slots, counting 64 free for an empty slot and 64 minus the
        // count for a matching stack. For example, 100 items with an empty slot and a matching
        // stack of 40 leaves 100 - 64 - 24 = 12 still needing room.
        for (int i = 0; i < 36; i++) {
            if (amount <= 0) {
                return true;
            }

            ItemStack curItem = player.getInventory().getItem(i);
            if (curItem == null || curItem.getType() == Material.AIR) {
                amount -= 64;
                continue;
            }

            if(ItemUtils.compareItemStacks(curItem, item, true, false, true, true, true)) {
                amount -= 64 - curItem.getAmount();
            }
        }

        return amount <= 0;
    }
}
