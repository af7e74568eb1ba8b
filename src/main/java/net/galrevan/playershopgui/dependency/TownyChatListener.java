/*
 * Takes over chat messages passed through TownyChat's AsyncChatHookEvent while a loaded player is
 * in a chat-input mode set on their PlayerData. The hooked message is cancelled and then used,
 * according to the current input type, as a cancel word, a shop search query, an item search query
 * or a replacement shop name. Outcomes appear as menus or notifications from the menu manager, or
 * as chat lines when GUI notifications are disabled. After any handled message, chat messages
 * queued for the player are delivered and the input type returns to NONE.
 */
package net.galrevan.playershopgui.dependency;

import com.palmergames.bukkit.TownyChat.events.AsyncChatHookEvent;

import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Keeps a reference to the plugin for access to its managers. It receives events only once
 * registered as a listener.
 */
public class TownyChatListener implements Listener {

    private PlayerShopGuiPlugin main;

    public TownyChatListener(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * HIGH priority puts this after LOWEST, LOW and NORMAL listeners and before HIGHEST and
     * MONITOR, which therefore see the event already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onTownyChat(AsyncChatHookEvent e) {
        Player player = e.getPlayer();

        // A message from a player whose data has not loaded yet passes through untouched.
        if (!main.getPlayerManager().isPlayerLoaded(player)) {
            return;
        }

        PlayerData playerData = main.getPlayerManager().getPlayerData(player);

        if (!playerData.isEnteringChatInput()) {
            return;
        }

        // Cancelling happens first, so no input handled here reaches other players.
        e.setCancelled(true);

        String chatMessage = e.getMessage();

        // The cancel word matches ignoring case.
        if (chatMessage.equalsIgnoreCase(Settings.cancelWord)) {
            // The cancellation text depends on which prompt was open; an input type outside these
            // three gets no message but is still reset below.
            if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_SHOP) {
                player.sendMessage(Lang.MSG_SEARCHSHOPS_CANCELLED.toMsg());
            } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_ITEM) {
                player.sendMessage(Lang.MSG_SEARCHITEMS_CANCELLED.toMsg());
            } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.EDIT_SHOP_NAME) {
                player.sendMessage(Lang.MSG_EDITSHOPNAME_CANCELLED.toMsg());
            }
        } else {
            if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_SHOP) {
                List<Shop> shops = main.getShopManager().searchShops(chatMessage);
                if (shops.size() > 0) {
                    // A non-empty result always opens the shop search menu at page 1.
                    main.getMenuManager().openMenuSearchShops(player, 1, shops);
                } else {
                    if (Settings.enableGuiNotifications) {
                        main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER,
                                Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_TITLE.toString(),
                                Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_MESSAGE.toString(),
                                Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_DESC.toString(), false);
                    } else {
                        // The inventory close is scheduled as a server task rather than called
                        // here, while the chat line is sent right away.
                        Bukkit.getScheduler().runTask(main, player::closeInventory);
                        player.sendMessage(Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_DESC.toMsg());
                    }
                }
            } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_ITEM) {
                // Item search receives the player as well; its raw List result is handed on as is.
                List results = main.getShopManager().searchItems(chatMessage, player);
                if (results.size() > 0) {
                    main.getMenuManager().openMenuSearchItems(player, 1, results);
                } else {
                    if (Settings.enableGuiNotifications) {
                        main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER,
                                Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_TITLE.toString(),
                                Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_MESSAGE.toString(),
                                Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_DESC.toString(), false);
                    } else {
                        Bukkit.getScheduler().runTask(main, player::closeInventory);
                        player.sendMessage(Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_DESC.toMsg());
                    }
                }
            } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.EDIT_SHOP_NAME) {
                boolean hasBannedName = false;

                for (String bannedName : Settings.bannedShopNames) {
                    // Banned terms match anywhere in the name and ignore case, so "Shop of Admin"
                    // is rejected by the banned term "admin".
                    if (chatMessage.toLowerCase().contains(bannedName.toLowerCase())) {
                        if (Settings.enableGuiNotifications) {
                            main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER,
                                    Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_TITLE.toString(),
                                    Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_MESSAGE.toString(),
                                    Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_DESC.toString()
                                            .replace("%name%", chatMessage), false
                            );
                        } else {
                            Bukkit.getScheduler().runTask(main, player::closeInventory);
                            player.sendMessage(Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_DESC.toMsg()
                                    .replace("%name%", chatMessage));
                        }

                        hasBannedName = true;
                        // Leaves the loop at the first match, so only one rejection is shown.
                        break;
                    }
                }

                if (!hasBannedName) {
                    Shop shop = main.getShopManager().getPlayerShop(player);
                    // The typed text becomes the name without trimming or case change, and the
                    // shop's save() is called right after.
                    shop.setName(chatMessage);
                    shop.save();

                    if (Settings.enableGuiNotifications) {
                        main.getMenuManager().openNotificationSuccess(player, null, OpenGui.GuiType.NOTIFICATION_OTHER,
                                Lang.NOTIFICATION_EDITSHOPNAME_EDITED_TITLE.toString(),
                                Lang.NOTIFICATION_EDITSHOPNAME_EDITED_MESSAGE.toString(),
                                Lang.NOTIFICATION_EDITSHOPNAME_EDITED_DESC.toString().replace("%name%", chatMessage),
                                false);
                    } else {
                        Bukkit.getScheduler().runTask(main, player::closeInventory);
                        player.sendMessage(Lang.NOTIFICATION_EDITSHOPNAME_EDITED_DESC.toMsg()
                                .replace("%name%", chatMessage));
                    }
                }
            }
        }

        // Reached on every path after the input check, so one message always ends input mode,
        // whether it was applied, rejected or cancelled. Messages held back during input are then
        // delivered, and the queue is cleared so they are not sent twice.
        for (String message : playerData.getEnqueuedChatMessages()) {
            player.sendMessage(message);
        }
        playerData.getEnqueuedChatMessages().clear();
        playerData.setCurrentChatInputType(PlayerData.ChatInputType.NONE);
    }

}
