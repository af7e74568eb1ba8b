/*
 * Routes player events for a menu-driven player shop system. Join and quit load and unload each
 * player's data. Chat is either taken as a typed search or shop-name input, or, for other players,
 * held back from anyone who is mid-input. Clicks inside an open menu are dispatched by menu type
 * to open other menus or to run a purchase, cancellation or claim. The shared state is each
 * player's PlayerData, which holds the open menu, a menu-switching flag, the last click time, the
 * list order, and the pending chat input type with its queue of held-back chat lines. A menu
 * button such as search or rename sets that input type and closes the inventory, and the player's
 * next chat line is then consumed by the chat handler, which acts on it and resets the type to
 * NONE.
 */
package net.galrevan.playershopgui.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.config.SettingsMenu;
import net.galrevan.playershopgui.database.Callback;
import net.galrevan.playershopgui.event.PurchaseItemLotEvent;
import net.galrevan.playershopgui.gui.click.GuiClickAction;
import net.galrevan.playershopgui.menu.element.WrappedShopElement;
import net.galrevan.playershopgui.menu.gui.BuyGui;
import net.galrevan.playershopgui.menu.gui.CancelGui;
import net.galrevan.playershopgui.menu.gui.CategoryGui;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.menu.gui.SearchItemsGui;
import net.galrevan.playershopgui.menu.gui.SearchShopsGui;
import net.galrevan.playershopgui.menu.gui.ShopGui;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.sound.SoundAction;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.InventoryUtils;
import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps no per-player state of its own; everything it tracks per player is read from and written
 * to PlayerData through the player manager, so one instance serves every player.
 */
public class PlayerListener implements Listener {
    /**
     * Plugin handle through which every manager (player, shop, data, menu, economy, sound) and the
     * scheduler owner are reached.
     */
    private PlayerShopGuiPlugin main;

    public PlayerListener(PlayerShopGuiPlugin main){
        this.main = main;
    }

    /**
     * Loads the player's data, then creates a shop if the shop manager finds none for this player.
     * The new shop's name comes from the default-name setting, with %player% replaced by the
     * player's name and colour codes applied. It starts with id -1 and an empty item list, and it
     * joins the shop manager's list only when the data manager reports success. A failed create
     * adds nothing and only sends the error message.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        main.getPlayerManager().loadData(player);
        if (main.getShopManager().getPlayerShop(player) == null){
            Shop shop = new Shop(-1, ChatUtils.fixColors(Settings.defaultShopName.replace("%player%", player.getName())), player.getUniqueId(), new ArrayList<>());
            main.getDataManager().createShop(shop, new Callback<Integer>() {
                @Override
                public void onSuccess(Integer id) {
                    // The id is assigned before the shop joins the shared list, so the listed shop
                    // carries the id the data manager returned rather than -1.
                    shop.setId(id);
                    main.getShopManager().getAllShops().add(shop);
                }

                @Override
                public void onFailure(Integer response) {
                    player.sendMessage(Lang.MSG_ERROR.toMsg());
                }
            });
        }
    }

    /**
     * Drops the player's data. The chat and inventory handlers check isPlayerLoaded before reading
     * PlayerData, so they skip any player whose data is not loaded.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event){
        Player player = event.getPlayer();
        main.getPlayerManager().unloadData(player);
    }

    /**
     * Has two jobs. If the sender is loaded and waiting on a chat input, the message is consumed
     * as that input and the event is cancelled, so it is never broadcast. Otherwise the broadcast
     * goes ahead, but every recipient who is mid-input is removed from it and gets the line queued
     * instead.
     */
    @EventHandler (priority = EventPriority.HIGH)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event){
        // Applies the event's format to the display name and message, the two arguments Bukkit
        // chat formats take, so a queued line reads the same as the broadcast. For example, format
        // "<%1$s> %2$s" with display name P1 and message hi gives "<P1> hi".
        String finalMessage = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        Player player = event.getPlayer();

        if (main.getPlayerManager().isPlayerLoaded(player)){
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            if (playerData.isEnteringChatInput()){
                // Cancelling keeps the typed input from reaching any other player, whatever the
                // input type turns out to be.
                event.setCancelled(true);
                String message = event.getMessage();

                // The cancel word is matched ignoring case; if it is set to cancel, typing CANCEL
                // also ends the input. Only a chat message is sent here and no menu is reopened,
                // so the player is left with their inventory closed.
                if (message.equalsIgnoreCase(Settings.cancelWord)){
                    if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_SHOP){
                        player.sendMessage(Lang.MSG_SEARCHSHOPS_CANCELLED.toMsg());
                    }else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_ITEM){
                        player.sendMessage(Lang.MSG_SEARCHITEMS_CANCELLED.toMsg());
                    }else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.EDIT_SHOP_NAME){
                        player.sendMessage(Lang.MSG_EDITSHOPNAME_CANCELLED.toMsg());
                    }
                }else {
                    if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_SHOP) {
                        // A non-empty result list always opens page 1 of the search-results menu;
                        // that menu keeps the list for later paging.
                        List<Shop> shops = main.getShopManager().searchShops(message);
                        if (shops.size() > 0) {
                            main.getMenuManager().openMenuSearchShops(player, 1, shops);
                        } else {
                            // With nothing found, the player sees either a GUI error notification
                            // with no element and no return target (null and false), or, with
                            // notifications off, a closed inventory and a chat message.
                            if (Settings.enableGuiNotifications) {
                                main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_TITLE.toString(), Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_MESSAGE.toString(), Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_DESC.toString(), false);
                            }else {
                                // runTask runs the lambda on the server's main thread on a later
                                // tick; this handler can be called off that thread, and closing an
                                // inventory is a main-thread action.
                                Bukkit.getScheduler().runTask(main, () -> {
                                    player.closeInventory();
                                    player.sendMessage(Lang.NOTIFICATION_SEARCHSHOPS_NOTFOUND_DESC.toMsg());
                                });
                            }
                        }
                    } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.SEARCH_ITEM) {
                        // Item search also receives the player, unlike shop search, so its result
                        // can depend on who is searching.
                        List<ShopItem> shopItems = main.getShopManager().searchItems(message, player);
                        if (shopItems.size() > 0) {
                            main.getMenuManager().openMenuSearchItems(player, 1, shopItems);
                        } else {
                            if (Settings.enableGuiNotifications) {
                                main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_TITLE.toString(), Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_MESSAGE.toString(), Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_DESC.toString(), false);
                            }else {
                                Bukkit.getScheduler().runTask(main, () -> {
                                    player.closeInventory();
                                    player.sendMessage(Lang.NOTIFICATION_SEARCHITEMS_NOTFOUND_DESC.toMsg());
                                });
                            }
                        }
                    } else if (playerData.getCurrentChatInputType() == PlayerData.ChatInputType.EDIT_SHOP_NAME) {
                        boolean blocked = false;
                        // The banned-word check is a case-insensitive substring match: a banned
                        // word admin blocks MyAdminShop. The first hit reports and breaks out, so
                        // the player gets one notice however many words match.
                        for (String bannedWord : Settings.bannedShopNames) {
                            if (message.toLowerCase().contains(bannedWord.toLowerCase())) {
                                if (Settings.enableGuiNotifications) {
                                    // %name% is replaced by the raw typed text, so the notice
                                    // shows exactly what was refused.
                                    main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_TITLE.toString(), Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_MESSAGE.toString(), Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_DESC.toString().replace("%name%", message), false);
                                }else {
                                    Bukkit.getScheduler().runTask(main, () -> {
                                        player.closeInventory();
                                        player.sendMessage(Lang.NOTIFICATION_EDITSHOPNAME_BANNEDNAME_DESC.toMsg().replace("%name%", message));
                                    });
                                }
                                blocked = true;
                                break;
                            }
                        }

                        if (!blocked) {
                            // Relies on the player owning a shop, which onPlayerJoin sets up. The
                            // name is stored exactly as typed, with no colour translation, unlike
                            // the default name given at join, and it is saved at once.
                            Shop shop = main.getShopManager().getPlayerShop(player);
                            shop.setName(message);
                            shop.save();
                            if (Settings.enableGuiNotifications) {
                                main.getMenuManager().openNotificationSuccess(player, null, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_EDITSHOPNAME_EDITED_TITLE.toString(), Lang.NOTIFICATION_EDITSHOPNAME_EDITED_MESSAGE.toString(), Lang.NOTIFICATION_EDITSHOPNAME_EDITED_DESC.toString().replace("%name%", message), false);
                            }else {
                                Bukkit.getScheduler().runTask(main, () -> {
                                    player.closeInventory();
                                    player.sendMessage(Lang.NOTIFICATION_EDITSHOPNAME_EDITED_DESC.toMsg().replace("%name%", message));
                                });
                            }
                        }
                    }
                }

                // Reached after every input, whether it was accepted, refused, empty of results or
                // the cancel word, so each prompt takes exactly one chat message. Chat held back
                // during input is replayed, then cleared, so each queued line is shown once.
                for (String msg : playerData.getEnqueuedChatMessages()) {
                    player.sendMessage(msg);
                }
                playerData.getEnqueuedChatMessages().clear();
                playerData.setCurrentChatInputType(PlayerData.ChatInputType.NONE);
                // Returning skips the recipient filtering below; a cancelled event reaches no
                // recipients anyway.
                return;
            }
        }

        // Hold back chat from players who are typing a chat input
        Iterator<Player> recipientIterator = event.getRecipients().iterator();
        // An explicit Iterator is used so recipients can be removed during the walk without a
        // ConcurrentModificationException.
        while (recipientIterator.hasNext()) {
            Player recipient = recipientIterator.next();
            if (main.getPlayerManager().isPlayerLoaded(recipient)){
                PlayerData playerData = main.getPlayerManager().getPlayerData(recipient);
                if (playerData.isEnteringChatInput()){
                    // The sender here is never in input mode, since that case returned above, so
                    // only other players are held back. Their queue is replayed when they finish
                    // or cancel their input.
                    playerData.getEnqueuedChatMessages().add(finalMessage);
                    recipientIterator.remove();
                }
            }
        }
    }

    /**
     * Runs at HIGHEST priority. While the switching flag is set the close is ignored, so the
     * open-menu record survives a close that is part of moving from one menu to another. Otherwise
     * it resyncs the player's inventory and clears the record, after which onInventoryClick leaves
     * that player's clicks alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (main.getPlayerManager().isPlayerLoaded(player)){
            PlayerData data = main.getPlayerManager().getPlayerData(player);
            if (data.hasOpenGui() && !data.isSwitchingGui()){
                InventoryUtils.updateInventory(player, data);
                data.setOpenGui(null);
            }
        }
    }

    /**
     * Dispatches clicks made while a plugin menu is open. It runs at HIGHEST priority with
     * ignoreCancelled false, so it still acts on clicks another listener already cancelled. Each
     * case compares the raw slot against button slots configured in SettingsMenu and then opens
     * the next menu or runs an action.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // The raw slot numbers the top (menu) inventory first and the player's own inventory after
        // it. The rows*9 checks below use this to tell menu slots from player slots.
        int slot = event.getRawSlot();
        // Clicks outside the window return before any cancellation, so they are left untouched
        // even with a menu open.
        if (event.getSlotType() == InventoryType.SlotType.OUTSIDE) {
            return;
        }
        if (!main.getPlayerManager().isPlayerLoaded(player)) {
            return;
        }

        PlayerData data = main.getPlayerManager().getPlayerData(player);
        // A drop-key click while menus are switching is cancelled before the open-menu check,
        // since the open-menu record may not be set at that moment.
        if (event.getClick() == ClickType.DROP && data.isSwitchingGui()){
            event.setCancelled(true);
            return;
        }
        // Without an open plugin menu the click is ordinary inventory use and is left alone.
        if (!data.hasOpenGui()) {
            return;
        }
        // Drops a click that comes within 200 ms of the last accepted one; 0 means no click has
        // been recorded yet. For example, with an accepted click at 1000, a click at 1150 is
        // cancelled and one at 1250 goes through. Dropped clicks do not update the timestamp, so a
        // burst is measured from the last accepted click.
        if (data.getLastGuiClick() != 0){
            if ((System.currentTimeMillis() - data.getLastGuiClick()) < 200){
                event.setCancelled(true);
                return;
            }
        }
        data.setLastGuiClick(System.currentTimeMillis());

        // Every accepted click in an open menu is cancelled before dispatch, so no item can be
        // moved in or out. This includes clicks on the player's own inventory slots, which the
        // cases ignore.
        event.setCancelled(true);
        OpenGui openGui = data.getOpenGui();

        // Types with no case here end with the click already cancelled and nothing else done.
        switch (openGui.getGuiType()){
            case MAIN:
            {
                // The main menu has no row bound check: the slot is compared directly against each
                // button. The two search buttons start a chat input instead of opening a menu.
                if (slot == SettingsMenu.menuMain.getButton("shops").getSlot()) {
                    main.getMenuManager().openMenuShops(player, 1);
                } else if (slot == SettingsMenu.menuMain.getButton("items").getSlot()) {
                    main.getMenuManager().openMenuShopItems(player, 1);
                } else if (slot == SettingsMenu.menuMain.getButton("categories").getSlot()) {
                    main.getMenuManager().openMenuCategories(player, 1);
                } else if (slot == SettingsMenu.menuMain.getButton("searchShops").getSlot()) {
                    handleSearchShops(player, data);
                } else if (slot == SettingsMenu.menuMain.getButton("searchItems").getSlot()) {
                    handleSearchItems(player, data);
                } else if (slot == SettingsMenu.menuMain.getButton("own").getSlot()){
                    main.getMenuManager().openMenuShopItemsOwn(player, 1);
                }else if (slot == SettingsMenu.menuMain.getButton("unclaimed").getSlot()){
                    main.getMenuManager().openMenuUnclaimed(player, 1);
                }
            }
            break;

            case SHOPS_ALL:
            {
                // Only slots inside the menu's rows count; with 6 rows the bound is 54, so a raw
                // slot of 60 (the player's inventory) does nothing.
                if (slot < SettingsMenu.menuShops.getRows() * 9) {
                    // The canGoBack guard means that on a page with no previous page, a click on
                    // that slot falls through to the later checks, ending at the slot map.
                    if (openGui.canGoBack() && slot == SettingsMenu.menuShops.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuShops(player, openGui.getCurrentPage() - 1);
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuShops.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuShops(player, openGui.getCurrentPage() + 1);
                    } else if (slot == SettingsMenu.menuShops.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuShops(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuShops.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    }else {
                        // The slot map links each filled listing slot to its element; a click on
                        // an empty or decorative slot finds no key and does nothing.
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            main.getMenuManager().openMenuShop(player, 1, slotElement.getShop());
                        }
                    }
                }
            }
            break;

            case ITEMS_ALL:
            {
                if (slot < SettingsMenu.menuItems.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuItems.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuShopItems(player, openGui.getCurrentPage() - 1);
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuItems.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuShopItems(player, openGui.getCurrentPage() + 1);
                    } else if (slot == SettingsMenu.menuItems.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuShopItems(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuItems.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    } else if (slot == SettingsMenu.menuItems.getButton("order").getSlot()) {
                        // Flips the list order stored on the player and reopens the same page
                        // number, so the order holds across menus that read it.
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuShopItems(player, openGui.getCurrentPage());
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            // When the lot is no longer in progress, checkIfInProgress has already
                            // opened the expired notice; break leaves the whole switch.
                            if (!checkIfInProgress(player, slotElement)) {
                                break;
                            }

                            // Maps the click type through settings; an unmapped click gives null,
                            // which matches none of the branches below, so nothing happens.
                            GuiClickAction action = getGuiClickAction(event.getClick());

                            if (action == GuiClickAction.CANCEL){
                                // A plain cancel is honoured only for the lot's owner; for anyone
                                // else this click does nothing.
                                if (slotElement.getShopItem().getOwner().getUniqueId().equals(player.getUniqueId())) {
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.CANCEL_OTHERS) {
                                // Cancelling someone else's lot needs the cancel-others
                                // permission; without it this click does nothing, even for the
                                // owner.
                                if (player.hasPermission("playershopguiplus.cancelothers")) {
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.BUY) {
                                main.getMenuManager().openMenuBuy(player, slotElement);
                            }
                        }
                    }
                }
            }
            break;

            case CATEGORIES_ALL:
            {
                if (slot < SettingsMenu.menuCategories.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuCategories.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuCategories(player, openGui.getCurrentPage() - 1);
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuCategories.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuCategories(player, openGui.getCurrentPage() + 1);
                    } else if (slot == SettingsMenu.menuCategories.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuCategories(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuCategories.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    }else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            main.getMenuManager().openMenuCategory(player, 1, slotElement.getCategory());
                        }
                    }
                }
            }
            break;

            case ITEMS_OWN:
            {
                // In the player's own listing, clicking a lot goes straight to the cancel menu
                // whatever the click type. The editName button starts a chat input for renaming.
                if (slot < SettingsMenu.menuOwn.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuOwn.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuShopItemsOwn(player, openGui.getCurrentPage() - 1);
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuOwn.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuShopItemsOwn(player, openGui.getCurrentPage() + 1);
                    } else if (slot == SettingsMenu.menuOwn.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuShopItemsOwn(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuOwn.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    } else if (slot == SettingsMenu.menuOwn.getButton("order").getSlot()) {
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuShopItemsOwn(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuOwn.getButton("editName").getSlot()) {
                        // Permission is checked inside handleShopEditName, which either starts the
                        // input or shows a no-access notice.
                        handleShopEditName(player, data);
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            if (!checkIfInProgress(player, slotElement)) {
                                break;
                            }
                            main.getMenuManager().openMenuCancel(player, slotElement);
                        }
                    }
                }
            }
            break;

            case SHOPS_SHOP:
            {
                // The SHOPS_SHOP type is only paired with a ShopGui here, and the shop it holds is
                // passed back on every page change so the same shop stays listed.
                ShopGui gui = (ShopGui) openGui;

                if (slot < SettingsMenu.menuShop.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuShop.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuShop(player, openGui.getCurrentPage() - 1, gui.getShop());
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuShop.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuShop(player, openGui.getCurrentPage() + 1, gui.getShop());
                    } else if (slot == SettingsMenu.menuShop.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuShop(player, openGui.getCurrentPage(), gui.getShop());
                    } else if (slot == SettingsMenu.menuShop.getButton("back").getSlot()) {
                        // Back returns to whichever menu opened this one, such as the shop list or
                        // search results, rather than to the main menu.
                        openGui.openPreviousGui();
                    } else if (slot == SettingsMenu.menuShop.getButton("order").getSlot()) {
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuShop(player, openGui.getCurrentPage(), gui.getShop());
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);

                            if (!checkIfInProgress(player, slotElement)) {
                                break;
                            }

                            GuiClickAction action = getGuiClickAction(event.getClick());

                            if (action == GuiClickAction.CANCEL){
                                if (slotElement.getShopItem().getOwner().getUniqueId().equals(player.getUniqueId())){
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.CANCEL_OTHERS){
                                if (player.hasPermission("playershopguiplus.cancelothers")) {
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.BUY){
                                main.getMenuManager().openMenuBuy(player, slotElement);
                            }
                        }
                    }
                }
            }
            break;

            case CATEGORIES_CATEGORY:
            {
                // Holds the category being shown, so paging, refresh and reorder reopen the same
                // category.
                CategoryGui gui = (CategoryGui) openGui;

                if (slot < SettingsMenu.menuCategory.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuCategory.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuCategory(player, openGui.getCurrentPage() - 1, gui.getCategory());
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuCategory.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuCategory(player, openGui.getCurrentPage() + 1, gui.getCategory());
                    } else if (slot == SettingsMenu.menuCategory.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuCategory(player, openGui.getCurrentPage(), gui.getCategory());
                    } else if (slot == SettingsMenu.menuCategory.getButton("back").getSlot()) {
                        openGui.openPreviousGui();
                    } else if (slot == SettingsMenu.menuCategory.getButton("order").getSlot()) {
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuCategory(player, openGui.getCurrentPage(), gui.getCategory());
                    }else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);

                            if (!checkIfInProgress(player, slotElement)) {
                                break;
                            }

                            GuiClickAction action = getGuiClickAction(event.getClick());

                            if (action == GuiClickAction.CANCEL){
                                if (slotElement.getShopItem().getOwner().getUniqueId().equals(player.getUniqueId())){
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.CANCEL_OTHERS){
                                if (player.hasPermission("playershopguiplus.cancelothers")) {
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.BUY){
                                main.getMenuManager().openMenuBuy(player, slotElement);
                            }
                        }
                    }
                }
            }
            break;

            case SEARCH_SHOPS:
            {
                // Paging and refresh reuse the stored result list, so the search is not run again;
                // a refresh shows the same shops it found.
                SearchShopsGui gui = (SearchShopsGui) openGui;

                if (slot < SettingsMenu.menuSearchShops.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuSearchShops.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuSearchShops(player, openGui.getCurrentPage() - 1, gui.getShops());
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuSearchShops.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuSearchShops(player, openGui.getCurrentPage() + 1, gui.getShops());
                    } else if (slot == SettingsMenu.menuSearchShops.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuSearchShops(player, openGui.getCurrentPage(), gui.getShops());
                    } else if (slot == SettingsMenu.menuSearchShops.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            main.getMenuManager().openMenuShop(player, 1, slotElement.getShop());
                        }
                    }
                }
            }
            break;

            case SEARCH_ITEMS:
            {
                // As with shop search, the stored item list is reused across pages. Only the
                // CANCEL_OTHERS and BUY actions lead anywhere here; any other click action does
                // nothing.
                SearchItemsGui gui = (SearchItemsGui) openGui;

                if (slot < SettingsMenu.menuSearchItems.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuSearchItems.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuSearchItems(player, openGui.getCurrentPage() - 1, gui.getShopItems());
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuSearchItems.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuSearchItems(player, openGui.getCurrentPage() + 1, gui.getShopItems());
                    } else if (slot == SettingsMenu.menuSearchItems.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuSearchItems(player, openGui.getCurrentPage(), gui.getShopItems());
                    } else if (slot == SettingsMenu.menuSearchItems.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    } else if (slot == SettingsMenu.menuSearchItems.getButton("order").getSlot()) {
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuSearchItems(player, openGui.getCurrentPage(), gui.getShopItems());
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);

                            if (!checkIfInProgress(player, slotElement)) {
                                break;
                            }

                            GuiClickAction action = getGuiClickAction(event.getClick());

                            if (action == GuiClickAction.CANCEL_OTHERS){
                                if (player.hasPermission("playershopguiplus.cancelothers")) {
                                    main.getMenuManager().openMenuCancel(player, slotElement);
                                }
                            }else if (action == GuiClickAction.BUY){
                                main.getMenuManager().openMenuBuy(player, slotElement);
                            }
                        }
                    }
                }
            }
            break;

            case UNCLAIMED:
            {
                if (slot < SettingsMenu.menuUnclaimed.getRows() * 9) {
                    if (openGui.canGoBack() && slot == SettingsMenu.menuUnclaimed.getButton("previousPage").getSlot()) {
                        main.getMenuManager().openMenuUnclaimed(player, openGui.getCurrentPage() - 1);
                    } else if (openGui.canGoForward() && slot == SettingsMenu.menuUnclaimed.getButton("nextPage").getSlot()) {
                        main.getMenuManager().openMenuUnclaimed(player, openGui.getCurrentPage() + 1);
                    } else if (slot == SettingsMenu.menuUnclaimed.getButton("refresh").getSlot()) {
                        main.getMenuManager().openMenuUnclaimed(player, openGui.getCurrentPage());
                    } else if (slot == SettingsMenu.menuUnclaimed.getButton("back").getSlot()) {
                        main.getMenuManager().openMenuMain(player);
                    } else if (slot == SettingsMenu.menuUnclaimed.getButton("order").getSlot()) {
                        data.setListItemsOldestFirst(!data.getListItemsOldestFirst());
                        main.getMenuManager().openMenuUnclaimed(player, openGui.getCurrentPage());
                    } else {
                        if (openGui.getSlotsMap().containsKey(slot)) {
                            WrappedShopElement slotElement = openGui.getSlotsMap().get(slot);
                            // Claiming is done entirely by the shop manager, which receives the
                            // clicked element.
                            main.getShopManager().claimUnclaimedShopItem(player, slotElement);
                        }
                    }
                }
            }
            break;

            case BUY:
            {
                BuyGui gui = (BuyGui) openGui;

                // The in-progress check runs before any button test, so a lot that was sold or
                // cancelled meanwhile blocks even the quantity buttons.
                if (!checkIfInProgress(player, gui.getWrappedShopElement())){
                    break;
                }

                // clickButton returns true when the slot was a quantity button and it has already
                // changed the quantity. The empty branch then stops the confirm and cancel checks
                // from running for that slot.
                if (gui.clickButton(slot, Settings.buttonPrefixLess, Settings.buttonPrefixMore)) {
                    // Quantity button, already handled by the gui
                }else if (slot == SettingsMenu.menuBuy.getButton("confirm").getSlot()){
                    // Buys the quantity currently held by the buy menu, which its quantity buttons
                    // have adjusted.
                    handleBuy(player, gui.getWrappedShopElement(), gui.getQuantity());
                }else if (slot == SettingsMenu.menuBuy.getButton("cancel").getSlot()) {
                    openGui.openPreviousGui();
                }
            }
            break;

            case CANCEL:
            {
                CancelGui gui = (CancelGui) openGui;

                if (!checkIfInProgress(player, gui.getWrappedShopElement())){
                    break;
                }

                // The cancel menu checks the lot's state first, then accepts only confirm or back
                // within its rows.
                if (slot < SettingsMenu.menuCancel.getRows() * 9){
                    if (slot == SettingsMenu.menuCancel.getButton("confirm").getSlot()){
                        handleCancel(player, gui.getWrappedShopElement());
                    }else if (slot == SettingsMenu.menuCancel.getButton("cancel").getSlot()) {
                        gui.openPreviousGui();
                    }
                }
            }
            break;

            case NOTIFICATION_OTHER:
            {
                // The notification's own confirm slot closes it. It returns to the menu it was
                // opened from when there is one, otherwise to the main menu; other slots do
                // nothing.
                if (slot == openGui.getConfirmButtonSlot()){
                    if (openGui.hasReturnTo()){
                        openGui.openPreviousGui();
                    }else {
                        main.getMenuManager().openMenuMain(player);
                    }
                }
            }
            break;
        }
    }

    /**
     * Returns the action configured for a click type, or null when the click type has none.
     */
    @Nullable
    private GuiClickAction getGuiClickAction(ClickType clickType) {
        return Settings.clickActions.getGuiClickAction(clickType);
    }

    /**
     * Runs a purchase of itemQuantity units from a lot. No state changes until the buyer is shown
     * to afford the price and to have room, and until the purchase event is not cancelled. Then it
     * updates and saves the lot, moves the money, may refund part of the seller's tax, logs, gives
     * the item and notifies both sides. taxShare is taken before the lot is changed: with tax 20
     * on a stack of 10, buying 5 gives 20 × 5 / 10 = 10.
     */
    private void handleBuy(Player player, WrappedShopElement slotElement, int itemQuantity) {
        ShopItem shopItem = slotElement.getShopItem();
        Shop shop = main.getShopManager().getShop(shopItem);
        // The price for just the bought quantity, as worked out by the lot itself; this amount is
        // both taken from the buyer and paid to the owner.
        double itemPrice = shopItem.getPrice(itemQuantity);
        // The clone keeps setAmount from shrinking the lot's own stack; the lot is changed only
        // after every check passes.
        ItemStack boughtItem = shopItem.getItemStack().clone();
        boughtItem.setAmount(itemQuantity);
        // The part of the lot's tax that belongs to the quantity bought.
        double taxShare = shopItem.getTaxAmount() * itemQuantity / shopItem.getItemStack().getAmount();

        // Both refusal paths return before anything is changed. The notification's return target
        // is this element, so its confirm button leads back to where the buy began.
        if (!main.getEconomyManager().getEconomyProvider().has(player, itemPrice)){
            if (Settings.enableGuiNotifications) {
                main.getMenuManager().openNotificationError(player, slotElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_BUY_CANNOTAFFORD_TITLE.toString(), Lang.NOTIFICATION_BUY_CANNOTAFFORD_MESSAGE.toString(), Lang.NOTIFICATION_BUY_CANNOTAFFORD_DESC.toString().replace("%price%", ChatUtils.formatCurrencyString(itemPrice)).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)), true);
            }else {
                player.closeInventory();
                player.sendMessage(Lang.NOTIFICATION_BUY_CANNOTAFFORD_DESC.toMsg().replace("%price%", ChatUtils.formatCurrencyString(itemPrice)).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)));
            }
            return;
        }
        if (!InventoryUtils.canCarryItem(player, boughtItem)){
            if (Settings.enableGuiNotifications) {
                main.getMenuManager().openNotificationError(player, slotElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_BUY_FULLINVENTORY_TITLE.toString(), Lang.NOTIFICATION_BUY_FULLINVENTORY_MESSAGE.toString(), Lang.NOTIFICATION_BUY_FULLINVENTORY_DESC.toString(), true);
            }else {
                player.closeInventory();
                player.sendMessage(Lang.NOTIFICATION_BUY_FULLINVENTORY_DESC.toMsg());
            }
            return;
        }

        OfflinePlayer owner = shopItem.getOwner();
        // Listeners see the shop, lot, bought copy, quantity, buyer and owner; a cancelled event
        // returns with the lot, balances and inventory untouched.
        PurchaseItemLotEvent purchaseItemLotEvent = new PurchaseItemLotEvent(shop, shopItem, boughtItem, itemQuantity, player, owner);
        Bukkit.getPluginManager().callEvent(purchaseItemLotEvent);
        if (purchaseItemLotEvent.isCancelled()){
            return;
        }

        // Buying the whole stack marks the lot PURCHASED and removes it from the shop's item list
        // instead of leaving a zero-size stack.
        if (itemQuantity == shopItem.getItemStack().getAmount()){
            shopItem.setState(ShopItem.ShopItemState.PURCHASED);
            shop.getAllShopItems().remove(shopItem);
        }else {
            // Buying part of a stack lowers the lot's price and tax by those of the part bought and
            // shrinks its stack; for example, buying 4 of 10 leaves 6.
            shopItem.setPrice(shopItem.getPrice() - shopItem.getPrice(itemQuantity));
            shopItem.setTaxAmount(shopItem.getTaxAmount() - taxShare);
            shopItem.getItemStack().setAmount(shopItem.getItemStack().getAmount() - itemQuantity);
        }
        // The shop is saved after the lot is updated and before any money moves.
        shop.save();

        // The full price goes from buyer to owner; no tax is taken at this point.
        main.getEconomyManager().getEconomyProvider().withdraw(player, itemPrice);
        main.getEconomyManager().getEconomyProvider().deposit(owner, itemPrice);

        // A refund needs all four: the setting on, a permissions service present, the owner not
        // tax-exempt, and the owner holding the refund permission. A missing service turns refunds
        // off instead of failing.
        boolean taxRefund = Settings.taxRefundPurchase
                && PlayerShopGuiPlugin.getPermissions() != null
                && !PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_EXEMPT)
                && PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_REFUND)
                ;
        if (taxRefund){
            // The refund is the bought part's tax times the refund factor; for example, buying 5 of
            // a lot of 10 taxed 20, with a factor of 0.5, deposits 5.
            main.getEconomyManager().getEconomyProvider().deposit(shopItem.getOwner(), taxShare * Settings.taxRefundAmount);
        }

        // One log line covers both console and file; whether each receives it is left to main.log.
        if (Settings.logToConsole || Settings.logToFile){
            main.log(Settings.getLogMessageFormat("bought").replace("%buyer%", player.getName()).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)).replace("%owner%", owner.getName()).replace("%price%", ChatUtils.formatCurrencyString(itemPrice)));
        }

        main.getSoundManager().playSound(player, SoundAction.BUY_ITEM);

        // The item is added only after payment. The carry check above is what keeps addItem from
        // leaving units over.
        player.getInventory().addItem(boughtItem);
        player.updateInventory();
        if (Settings.enableGuiNotifications) {
            main.getMenuManager().openNotificationSuccess(player, slotElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_BUY_BOUGHT_TITLE.toString(), Lang.NOTIFICATION_BUY_BOUGHT_MESSAGE.toString(), Lang.NOTIFICATION_BUY_BOUGHT_DESC.toString().replace("%price%", ChatUtils.formatCurrencyString(itemPrice)).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)).replace("%owner%", owner.getName()), true);
        }else {
            player.closeInventory();
            player.sendMessage(Lang.NOTIFICATION_BUY_BOUGHT_DESC.toMsg().replace("%price%", ChatUtils.formatCurrencyString(itemPrice)).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)).replace("%owner%", owner.getName()));
        }

        // The owner is told only if online; an offline owner is still paid and still refunded.
        if (owner.isOnline()){
            Player ownerPlayer = owner.getPlayer();
            ownerPlayer.sendMessage(Lang.MSG_BUY_BOUGHTBY.toMsg().replace("%price%", ChatUtils.formatCurrencyString(itemPrice)).replace("%quantity%", String.valueOf(itemQuantity)).replace("%item%", ItemUtils.formatItemName(boughtItem, player)).replace("%player%", player.getName()));
            if (taxRefund){
                ownerPlayer.sendMessage(Lang.TAX_SELLER_REFUNDED.toMsg().replace("%tax%", ChatUtils.formatCurrencyString(taxShare * Settings.taxRefundAmount)));
            }
        }
    }

    /**
     * Cancels a lot as soon as it is called; the lot's state was already checked by the click
     * handler. It plays the sound, marks the lot CANCELLED, saves the shop, may refund the lot's
     * tax, logs and notifies. The logged and shown quantity and price are those of the whole
     * remaining lot.
     */
    private void handleCancel(Player player, WrappedShopElement slotElement) {
        ShopItem shopItem = slotElement.getShopItem();
        Shop shop = main.getShopManager().getShop(shopItem);

        main.getSoundManager().playSound(player, SoundAction.CANCEL_ITEM);

        // The state is set before the save so the stored shop records the cancellation.
        shopItem.setState(ShopItem.ShopItemState.CANCELLED);
        shop.save();

        // A clone of the lot's stack is used only for the quantity and item name in messages and
        // logs.
        ItemStack itemStack = shopItem.getItemStack().clone();

        boolean taxRefund = Settings.taxRefundCancelled
                && PlayerShopGuiPlugin.getPermissions() != null
                && !PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_EXEMPT)
                && PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_REFUND)
                ;
        if (taxRefund){
            // Refunds the whole remaining lot tax times the factor to the shop owner; for example,
            // tax 20 with factor 0.5 deposits 10. The permission checks use the lot owner while
            // the money goes to the shop's owner.
            main.getEconomyManager().getEconomyProvider().deposit(shop.getOwner(), shopItem.getTaxAmount() * Settings.taxRefundAmount);
        }

        if (Settings.logToConsole || Settings.logToFile){
            main.log(Settings.getLogMessageFormat("cancelled").replace("%player%", player.getName()).replace("%quantity%", String.valueOf(itemStack.getAmount())).replace("%item%", ItemUtils.formatItemName(itemStack, player)).replace("%price%", ChatUtils.formatCurrencyString(shopItem.getPrice())).replace("%owner%", shopItem.getOwnerName()));
        }

        if (Settings.enableGuiNotifications) {
            main.getMenuManager().openNotificationSuccess(player, slotElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_CANCEL_CANCELLED_TITLE.toString(), Lang.NOTIFICATION_CANCEL_CANCELLED_MESSAGE.toString(), Lang.NOTIFICATION_CANCEL_CANCELLED_DESC.toString().replace("%price%", ChatUtils.formatCurrencyString(shopItem.getPrice())).replace("%quantity%", String.valueOf(itemStack.getAmount())).replace("%item%", ItemUtils.formatItemName(itemStack, player)).replace("%owner%", shopItem.getOwnerName()), true);
        }else {
            player.closeInventory();
            player.sendMessage(Lang.NOTIFICATION_CANCEL_CANCELLED_DESC.toMsg().replace("%price%", ChatUtils.formatCurrencyString(shopItem.getPrice())).replace("%quantity%", String.valueOf(itemStack.getAmount())).replace("%item%", ItemUtils.formatItemName(itemStack, player)).replace("%owner%", shopItem.getOwnerName()));
        }

        // The owner gets a separate message only when someone else cancelled the lot and the owner
        // is online; an owner who cancels their own lot sees only the notice above.
        if (!player.getUniqueId().equals(shopItem.getOwnerUuid()) && shopItem.getOwner().isOnline()){
            Player owner = (Player) shopItem.getOwner();
            owner.sendMessage(shopItem.formatPlaceholders(Lang.MSG_ITEMLOT_CANCELLED.toMsg().replace("%player%", player.getName()), player));
            if (taxRefund){
                owner.sendMessage(Lang.TAX_SELLER_REFUNDED.toMsg().replace("%tax%", ChatUtils.formatCurrencyString(shopItem.getTaxAmount() * Settings.taxRefundAmount)));
            }
        }
    }

    /**
     * Starts a shop search: closes the menu, asks in chat for a term with the cancel word filled
     * in, and sets the input type. The next chat line from this player is then taken by
     * onAsyncPlayerChat instead of being broadcast.
     */
    private void handleSearchShops(Player player, PlayerData data) {
        main.getSoundManager().playSound(player, SoundAction.SEARCH_SHOPS_OPEN);
        player.closeInventory();
        player.sendMessage(Lang.MSG_SEARCHSHOPS_ENTER.toMsg().replace("%cancel%", Settings.cancelWord));
        data.setCurrentChatInputType(PlayerData.ChatInputType.SEARCH_SHOP);
    }

    /**
     * Same flow as the shop search, but sets the item-search input type so the next chat line runs
     * searchItems.
     */
    private void handleSearchItems(Player player, PlayerData data) {
        main.getSoundManager().playSound(player, SoundAction.SEARCH_ITEMS_OPEN);
        player.closeInventory();
        player.sendMessage(Lang.MSG_SEARCHITEMS_ENTER.toMsg().replace("%cancel%", Settings.cancelWord));
        data.setCurrentChatInputType(PlayerData.ChatInputType.SEARCH_ITEM);
    }

    /**
     * With the edit-name permission, closes the menu and waits for the new name in chat. Without
     * it, shows a no-access notice that has no return target, so its confirm goes to the main
     * menu.
     */
    private void handleShopEditName(Player player, PlayerData data) {
        if (player.hasPermission("playershopguiplus.editshopname")){
            player.closeInventory();
            player.sendMessage(Lang.MSG_EDITSHOPNAME_ENTER.toMsg().replace("%cancel%", Settings.cancelWord));
            data.setCurrentChatInputType(PlayerData.ChatInputType.EDIT_SHOP_NAME);
        }else {
            if (Settings.enableGuiNotifications) {
                main.getMenuManager().openNotificationError(player, null, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_NOACCESS_TITLE.toString(), Lang.NOTIFICATION_NOACCESS_MESSAGE.toString(), Lang.NOTIFICATION_NOACCESS_DESC.toString(), false);
            }else {
                player.closeInventory();
                player.sendMessage(Lang.NOTIFICATION_NOACCESS_DESC.toMsg());
            }
        }
    }

    /**
     * Returns true when the clicked element has no lot (null element or null lot), so clicks
     * without a lot are never blocked. Otherwise it returns whether the lot is still IN_PROGRESS.
     * When it is not, an expired notice is opened whatever the GUI-notification setting, with this
     * element as its return target.
     */
    public boolean checkIfInProgress(Player player, WrappedShopElement slotElement){
        if (slotElement == null || slotElement.getShopItem() == null){
            return true;
        }

        boolean isInProgress = slotElement.getShopItem().getState() == ShopItem.ShopItemState.IN_PROGRESS;

        if (!isInProgress) {
            // Item no longer available
            main.getMenuManager().openNotificationError(player, slotElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_EXPIRED_TITLE.toString(), Lang.NOTIFICATION_EXPIRED_MESSAGE.toString(), Lang.NOTIFICATION_EXPIRED_DESC.toString(), false);
        }

        return isInProgress;
    }
}
