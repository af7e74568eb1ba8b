/*
 * Builds and opens the plugin's chest menus for a player: the main menu, paged lists of shops,
 * shop items and categories, buy and cancel screens, and error, warning and success notifications.
 * Each public list method picks a data set, plays a sound and hands off to one of three paged
 * builders. A builder checks that the player's data is loaded, then in a scheduler task copies and
 * sorts the list, cuts out one page, places an icon per element and records in the OpenGui's slot
 * map which element sits in each slot. InventoryUtils.openInventory receives both the inventory
 * and the OpenGui, and saveReturnTo links a new screen to the one the player had open.
 */
package net.galrevan.playershopgui.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.config.SettingsMenu;
import net.galrevan.playershopgui.inventory.CategoriesGuiInventoryHolder;
import net.galrevan.playershopgui.inventory.MainGuiInventoryHolder;
import net.galrevan.playershopgui.inventory.NotificationGuiInventoryHolder;
import net.galrevan.playershopgui.inventory.ShopGuiInventoryHolder;
import net.galrevan.playershopgui.inventory.ShopsGuiInventoryHolder;
import net.galrevan.playershopgui.menu.element.WrappedShopElement;
import net.galrevan.playershopgui.menu.gui.BuyGui;
import net.galrevan.playershopgui.menu.gui.CancelGui;
import net.galrevan.playershopgui.menu.gui.CategoryGui;
import net.galrevan.playershopgui.menu.gui.NotificationGui;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.menu.gui.SearchItemsGui;
import net.galrevan.playershopgui.menu.gui.SearchShopsGui;
import net.galrevan.playershopgui.menu.gui.ShopGui;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.sound.SoundAction;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.InventoryUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps no per-player state of its own; every call reads the menu layout from SettingsMenu or a
 * given MenuSettings and the viewer's record from the player manager.
 */
public class MenuManager {
    /**
     * Plugin instance used to reach the player, shop, category and sound managers, and passed as
     * the owner of every scheduled task.
     */
    private PlayerShopGuiPlugin main;

    public MenuManager(PlayerShopGuiPlugin main){
        this.main = main;
    }

    /**
     * Fills the main menu's buttons with live counts; for example the unclaimed button's %number%
     * is the count of this player's items in the EXPIRED or CANCELLED state.
     */
    public void openMenuMain(Player player){
        // The loaded check runs before scheduling, so an unloaded player gets a chat message and
        // no task is queued; getPlayerData is only called after it passes.
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        //Run on a later tick ensuring it does not run in a sync task
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            // Inventory size is rows times nine because chest rows are nine slots wide, so 6
            // configured rows give 54 slots.
            Inventory inventory = new MainGuiInventoryHolder(SettingsMenu.menuMain.getRows()*9, ChatUtils.fixColors(SettingsMenu.menuMain.getName())).getInventory();

            // Every button gets the viewer's name as skull owner, so head icons show the player
            // who opened the menu.
            SettingsMenu.menuMain.getButton("shops").replacePlaceholder("%number%", String.valueOf(main.getShopManager().getAllShopsCount())).setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("items").replacePlaceholder("%number%", String.valueOf(main.getShopManager().getShopItems(ShopItem.ShopItemState.IN_PROGRESS).size())).setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("categories").replacePlaceholder("%number%", String.valueOf(main.getCategoryManager().getCategories().size())).setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("searchShops").setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("searchItems").setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("own").replacePlaceholder("%number%", String.valueOf(main.getShopManager().getItemsSoldBy(player, ShopItem.ShopItemState.IN_PROGRESS).size())).setSkullOwner(player.getName()).setInInventory(inventory);
            SettingsMenu.menuMain.getButton("unclaimed").replacePlaceholder("%number%", String.valueOf(main.getShopManager().getItemsSoldBy(player, ShopItem.ShopItemState.EXPIRED, ShopItem.ShopItemState.CANCELLED).size())).setSkullOwner(player.getName()).setInInventory(inventory);

            // The main menu adds no slot map entries; the OpenGui only records that the MAIN type
            // is open.
            OpenGui openGui = new OpenGui(player, playerData, OpenGui.GuiType.MAIN, SettingsMenu.menuMain);

            main.getSoundManager().playSound(player, SoundAction.MAIN_MENU_OPEN);

            // Filling runs after all buttons are placed, so only slots still empty receive the
            // filler item.
            InventoryUtils.fillEmptySlotsWithItem(inventory, SettingsMenu.menuMain.getFillItem());

            InventoryUtils.openInventory(player, playerData, inventory, openGui);
        });
    }

    public void openMenuShops(Player player, int page){
        // Settings.displayEmptyShops chooses between every shop and the shop manager's non-empty
        // subset.
        List<Shop> shops = Settings.displayEmptyShops ? main.getShopManager().getAllShops() : main.getShopManager().getAllNonEmptyShops();

        // The sound plays on the caller's thread before openMenuWithShops checks the loaded state,
        // so an unloaded player still hears it before getting the message.
        main.getSoundManager().playSound(player, SoundAction.SHOPS_MENU_OPEN);

        openMenuWithShops(player, page, shops, OpenGui.GuiType.SHOPS_ALL, SettingsMenu.menuShops);
    }

    public void openMenuShopItems(Player player, int page){
        main.getSoundManager().playSound(player, SoundAction.ITEMS_MENU_OPEN);

        // An empty name makes openMenuWithShopItems fall back to the configured title of
        // SettingsMenu.menuItems.
        openMenuWithShopItems(player, page, main.getShopManager().getShopItems(ShopItem.ShopItemState.IN_PROGRESS), OpenGui.GuiType.ITEMS_ALL, SettingsMenu.menuItems, "", null);
    }

    public void openMenuCategories(Player player, int page){
        main.getSoundManager().playSound(player, SoundAction.CATEGORIES_MENU_OPEN);

        openMenuWithCategories(player, page, main.getCategoryManager().getCategories(), OpenGui.GuiType.CATEGORIES_ALL, SettingsMenu.menuCategories);
    }

    public void openMenuShopItemsOwn(Player player, int page){
        main.getSoundManager().playSound(player, SoundAction.SHOP_OWN_MENU_OPEN);

        // The own listing shows only this player's items that are still IN_PROGRESS.
        openMenuWithShopItems(player, page, main.getShopManager().getItemsSoldBy(player, ShopItem.ShopItemState.IN_PROGRESS), OpenGui.GuiType.ITEMS_OWN, SettingsMenu.menuOwn, "", null);
    }

    public void openMenuShop(Player player, int page, Shop shop){
        main.getSoundManager().playSound(player, SoundAction.SHOP_MENU_OPEN);

        // Colours are fixed on the template before %name% is replaced, so the shop name itself
        // does not go through fixColors.
        String name = ChatUtils.fixColors(SettingsMenu.menuShop.getName()).replace("%name%", shop.getName());
        // The wrapped shop lets the builder create a ShopGui for this shop and is copied into each
        // slot's element as context.
        openMenuWithShopItems(player, page, shop.getShopItems(ShopItem.ShopItemState.IN_PROGRESS), OpenGui.GuiType.SHOPS_SHOP, SettingsMenu.menuShop, name, new WrappedShopElement(shop));
    }

    public void openMenuCategory(Player player, int page, Category category){
        main.getSoundManager().playSound(player, SoundAction.CATEGORY_MENU_OPEN);

        String name = ChatUtils.fixColors(SettingsMenu.menuCategory.getName()).replace("%name%", category.getName());
        // Only IN_PROGRESS items the shop manager assigns to this category are listed.
        List<ShopItem> shopItems = main.getShopManager().getItemsFromCategory(category, ShopItem.ShopItemState.IN_PROGRESS);

        openMenuWithShopItems(player, page, shopItems, OpenGui.GuiType.CATEGORIES_CATEGORY, SettingsMenu.menuCategory, name, new WrappedShopElement(category));
    }

    /**
     * The caller supplies the already filtered result list; it is also handed unchanged to
     * SearchShopsGui by the builder.
     */
    public void openMenuSearchShops(Player player, int page, List<Shop> shops){
        main.getSoundManager().playSound(player, SoundAction.SEARCH_SHOPS_OPEN);

        openMenuWithShops(player, page, shops, OpenGui.GuiType.SEARCH_SHOPS, SettingsMenu.menuSearchShops);
    }

    public void openMenuSearchItems(Player player, int page, List<ShopItem> shopItems){
        main.getSoundManager().playSound(player, SoundAction.SEARCH_ITEMS_OPEN);

        String name = ChatUtils.fixColors(SettingsMenu.menuSearchItems.getName());
        // The empty WrappedShopElement serves as the template from which each slot's element is
        // copied before its item is set.
        openMenuWithShopItems(player, page, shopItems, OpenGui.GuiType.SEARCH_ITEMS, SettingsMenu.menuSearchItems, name, new WrappedShopElement());
    }

    public void openMenuUnclaimed(Player player, int page){
        main.getSoundManager().playSound(player, SoundAction.UNCLAIMED_MENU_OPEN);

        String title = ChatUtils.fixColors(SettingsMenu.menuUnclaimed.getName());
        // Unclaimed items are this player's listings that are EXPIRED or CANCELLED.
        openMenuWithShopItems(player, page, main.getShopManager().getItemsSoldBy(player, ShopItem.ShopItemState.EXPIRED, ShopItem.ShopItemState.CANCELLED), OpenGui.GuiType.UNCLAIMED, SettingsMenu.menuUnclaimed, title, new WrappedShopElement());
    }

    /**
     * Unlike the list builders, the buy screen is built and opened directly on the caller's
     * thread.
     */
    public void openMenuBuy(Player player, WrappedShopElement wrappedShopElement){
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        // Buying is refused when the player's UUID equals the item owner's UUID.
        if(player.getUniqueId().equals(wrappedShopElement.getShopItem().getOwnerUuid())){
            // With GUI notifications on, the refusal is an error menu; otherwise the inventory
            // closes and the description goes to chat.
            if(Settings.enableGuiNotifications) {
                openNotificationError(player, wrappedShopElement, OpenGui.GuiType.NOTIFICATION_OTHER, Lang.NOTIFICATION_BUY_CANNOTBUYOWN_TITLE.toString(), Lang.NOTIFICATION_BUY_CANNOTBUYOWN_MESSAGE.toString(), Lang.NOTIFICATION_BUY_CANNOTBUYOWN_DESC.toString(), false);
            } else {
                player.closeInventory();
                player.sendMessage(Lang.NOTIFICATION_BUY_CANNOTBUYOWN_DESC.toMsg());
            }
            return;
        }

        PlayerData playerData = main.getPlayerManager().getPlayerData(player);

        OpenGui openGui = new BuyGui(player, playerData, OpenGui.GuiType.BUY, SettingsMenu.menuBuy, wrappedShopElement);
        // The currently open GUI, if any, becomes the screen this buy menu returns to.
        if(playerData.hasOpenGui()) {
            openGui.saveReturnTo(playerData.getOpenGui(), false);
        }
        openGui.setWrappedShopElement(wrappedShopElement);
        InventoryUtils.openInventory(player, playerData, openGui.getInventory(), openGui);
    }

    public void openMenuCancel(Player player, WrappedShopElement wrappedShopElement){
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        PlayerData playerData = main.getPlayerManager().getPlayerData(player);

        // Same setup as the buy screen but without the ownership check.
        OpenGui openGui = new CancelGui(player, playerData, OpenGui.GuiType.CANCEL, SettingsMenu.menuCancel, wrappedShopElement);
        if(playerData.hasOpenGui()) {
            openGui.saveReturnTo(playerData.getOpenGui(), false);
        }
        InventoryUtils.openInventory(player, playerData, openGui.getInventory(), openGui);
    }

    /**
     * Shared paged builder for the full shop list and shop search results.
     */
    private void openMenuWithShops(Player player, int page, List<Shop> shops, OpenGui.GuiType guiType, MenuSettings menuSettings){
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        //Run on a later tick ensuring it does not run in a sync task
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            // Sorting a copy by Shop's natural order leaves the caller's list in its own order,
            // including the unsorted list given to SearchShopsGui.
            List<Shop> mutableShops = new ArrayList<>(shops);
            Collections.sort(mutableShops);

            // One page holds (rows - 1) * 9 icons, leaving the last row for buttons; with 6 rows
            // that is 45, so page 3 starts at index 90. Page must be at least 1, since page 0
            // gives a negative start and subList throws IndexOutOfBoundsException.
            int startIndex = Math.min(mutableShops.size(), (page - 1) * ((menuSettings.getRows() - 1) * 9));
            // Both ends are clamped to the list size, so the last page may be short, and a page past
            // the end of the list, for example when the list shrank since the page number was
            // chosen, shows empty.
            int endIndex = Math.min(mutableShops.size(), startIndex + ((menuSettings.getRows() - 1) * 9));

            // The view covers only this page; with 100 shops, page 3 holds indices 90 to 99, so 10
            // icons and no next page.
            List<Shop> subInventoryList = mutableShops.subList(startIndex, endIndex);

            Inventory inventory = new ShopsGuiInventoryHolder(menuSettings.getRows() * 9, ChatUtils.fixColors(menuSettings.getName())).getInventory();

            OpenGui openGui;
            // Search results keep their list and settings in a SearchShopsGui; other shop lists
            // use a plain OpenGui with null settings.
            if(guiType == OpenGui.GuiType.SEARCH_SHOPS){
                openGui = new SearchShopsGui(player, playerData, guiType, menuSettings, shops);
            } else {
                openGui = new OpenGui(player, playerData, guiType, null);
            }
            openGui.setCurrentPage(page);

            int currentSlot = 0;

            for (Shop shop : subInventoryList) {
                // Cloned so the name and lore edits below do not change the shop's stored
                // placeholder stack.
                ItemStack guiShopIcon = shop.getPlayerShopPlaceholderItemStack().clone();

                ItemMeta meta = guiShopIcon.getItemMeta();
                meta.setDisplayName(ChatColor.WHITE + shop.getName());
                guiShopIcon.setItemMeta(meta);

                addShopLore(guiShopIcon, menuSettings.getLore(), menuSettings.isReplaceLore(), shop);

                inventory.setItem(currentSlot, guiShopIcon);
                // Slots restart at 0 on each page, so slot n on page p maps to list index
                // startIndex + n, and a click there resolves to this shop.
                openGui.getSlotsMap().put(currentSlot, new WrappedShopElement(shop));

                currentSlot++;
            }

            // A positive start index means an earlier page exists, which is why the back flag and
            // button appear only then.
            if(startIndex > 0) {
                menuSettings.getButton("previousPage").setInInventory(inventory);
                openGui.setCanGoBack(true);
            }

            // More elements past this page's end index enable the next-page button and forward
            // flag.
            if(endIndex < mutableShops.size()){
                menuSettings.getButton("nextPage").setInInventory(inventory);
                openGui.setCanGoForward(true);
            }

            menuSettings.getButton("refresh").setInInventory(inventory);
            menuSettings.getButton("back").setInInventory(inventory);

            InventoryUtils.fillEmptySlotsWithItem(inventory, menuSettings.getFillItem());
            InventoryUtils.openInventory(player, playerData, inventory, openGui);
        });
    }

    /**
     * Appends the configured lines after any existing lore unless replace is true or the item has
     * no lore, in which case the lore is only the configured lines. Each line is filled with shop
     * placeholders before colours are fixed.
     */
    private void addShopLore(ItemStack itemStack, List<String> loreToAdd, boolean replace, Shop shop){
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();

        if(!replace && itemMeta.hasLore()){
            lore.addAll(itemMeta.getLore());
        }

        for(String loreLine : loreToAdd){
            lore.add(ChatUtils.fixColors(shop.formatPlaceholders(loreLine)));
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
    }

    private void openMenuWithShopItems(Player player, int page, List<ShopItem> shopItems, OpenGui.GuiType guiType, MenuSettings menuSettings, String name, WrappedShopElement wrappedShopElement){
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        // The title is worked out before scheduling; a non-empty name is used as given and is not
        // passed through fixColors again.
        String guiTitle = name.isEmpty() ? ChatUtils.fixColors(menuSettings.getName()) : name;

        //Run on a later tick ensuring it does not run in a sync task
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            List<ShopItem> mutableItems = new ArrayList<>(shopItems);
            // The player's order preference picks ascending natural order or its reverse; the
            // order button at the bottom shows the same flag.
            if(playerData.getListItemsOldestFirst()){
                Collections.sort(mutableItems);
            } else {
                Collections.sort(mutableItems, Collections.reverseOrder());
            }

            int startIndex = Math.min(mutableItems.size(), (page - 1) * ((menuSettings.getRows() - 1) * 9));
            int endIndex = Math.min(mutableItems.size(), startIndex + ((menuSettings.getRows() - 1) * 9));

            List<ShopItem> subInventoryList = mutableItems.subList(startIndex, endIndex);

            Inventory inventory = new ShopGuiInventoryHolder(menuSettings.getRows() * 9, guiTitle).getInventory();

            OpenGui openGui;

            // Shop and category pages carry the wrapped element so their GUI keeps the shop or
            // category context.
            if(guiType == OpenGui.GuiType.SHOPS_SHOP){
                openGui = new ShopGui(player, playerData, guiType, menuSettings, wrappedShopElement.getShop());
                openGui.setWrappedShopElement(wrappedShopElement);
            } else if(guiType == OpenGui.GuiType.CATEGORIES_CATEGORY){
                openGui = new CategoryGui(player, playerData, guiType, menuSettings, wrappedShopElement.getCategory());
                openGui.setWrappedShopElement(wrappedShopElement);
            } else if(guiType == OpenGui.GuiType.SEARCH_ITEMS){
                // SearchItemsGui receives the original unsorted result list, not the sorted copy.
                openGui = new SearchItemsGui(player, playerData, guiType, menuSettings, shopItems);
            } else {
                openGui = new OpenGui(player, playerData, guiType, null);
            }
            openGui.setCurrentPage(page);

            // A return link is saved only when arriving from a different GUI type, so moving
            // between pages of the same shop or category does not record the previous page as the
            // return target.
            if((guiType == OpenGui.GuiType.SHOPS_SHOP || guiType == OpenGui.GuiType.CATEGORIES_CATEGORY) && playerData.hasOpenGui() && playerData.getOpenGui().getGuiType() != guiType){
                openGui.saveReturnTo(playerData.getOpenGui(), false);
            }

            int currentSlot = 0;
            for (ShopItem shopItem : subInventoryList) {
                // Cloned so the display lore added next does not alter the item stored in the
                // listing.
                ItemStack guiShopIcon = shopItem.getItemStack().clone();

                shopItem.addLore(guiShopIcon, menuSettings.getLore(), player, menuSettings.isReplaceLore());

                inventory.setItem(currentSlot, guiShopIcon);
                // Each slot gets its own element built from the shared one, so setShopItem gives
                // every slot its own item while keeping the shop or category context.
                WrappedShopElement copyWrappedShopElement = new WrappedShopElement(wrappedShopElement);
                copyWrappedShopElement.setShopItem(shopItem);
                openGui.getSlotsMap().put(currentSlot, copyWrappedShopElement);

                currentSlot++;
            }

            if(startIndex > 0) {
                menuSettings.getButton("previousPage").setInInventory(inventory);
                openGui.setCanGoBack(true);
            }

            if(endIndex < mutableItems.size()){
                menuSettings.getButton("nextPage").setInInventory(inventory);
                openGui.setCanGoForward(true);
            }

            menuSettings.getButton("refresh").setInInventory(inventory);
            menuSettings.getButton("back").setInInventory(inventory);

            // The order button's %order% text is chosen from the same flag that sorted the list,
            // so it always names the order shown.
            menuSettings.getButton("order").replacePlaceholder("%order%", playerData.getListItemsOldestFirst() ? Lang.SHOPITEM_LISTORDER_OLDESTTONEWEST.toString() : Lang.SHOPITEM_LISTORDER_NEWESTTOOLDEST.toString()).setInInventory(inventory);
            // The editName button is placed only on the player's own listing menu.
            if(guiType == OpenGui.GuiType.ITEMS_OWN){
                menuSettings.getButton("editName").setInInventory(inventory);
            }

            InventoryUtils.fillEmptySlotsWithItem(inventory, menuSettings.getFillItem());
            InventoryUtils.openInventory(player, playerData, inventory, openGui);
        });
    }

    /**
     * Paged builder for categories; the list is copied but not sorted, and the copy is sliced with
     * the same page size as the other builders.
     */
    private void openMenuWithCategories(Player player, int page, List<Category> categories, OpenGui.GuiType guiType, MenuSettings menuSettings){
        if(!main.getPlayerManager().isPlayerLoaded(player)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        //Run on a later tick ensuring it does not run in a sync task
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            List<Category> mutableCategories = new ArrayList<>(categories);

            int startIndex = Math.min(mutableCategories.size(), (page - 1) * ((menuSettings.getRows() - 1) * 9));
            int endIndex = Math.min(mutableCategories.size(), startIndex + ((menuSettings.getRows() - 1) * 9));

            List<Category> subInventoryList = mutableCategories.subList(startIndex, endIndex);

            Inventory inventory = new CategoriesGuiInventoryHolder(menuSettings.getRows() * 9, ChatUtils.fixColors(menuSettings.getName())).getInventory();

            OpenGui openGui = new OpenGui(player, playerData, guiType, null);
            openGui.setCurrentPage(page);

            for(Category category : subInventoryList){
                ItemStack guiCategoryIcon = category.getPlaceholderItemStack().clone();

                // Unlike shops and items, each icon goes to the category's own configured slot
                // rather than the next free slot on the page.
                int placeholderSlot = category.getPlaceholderSlot();

                addCategoryLore(guiCategoryIcon, menuSettings.getLore(), menuSettings.isReplaceLore(), category);

                inventory.setItem(placeholderSlot, guiCategoryIcon);
                // The slot map is keyed by that same configured slot, so a click there resolves to
                // this category.
                openGui.getSlotsMap().put(placeholderSlot, new WrappedShopElement(category));
            }

            if(startIndex > 0) {
                menuSettings.getButton("previousPage").setInInventory(inventory);
                openGui.setCanGoBack(true);
            }

            if(endIndex < mutableCategories.size()){
                menuSettings.getButton("nextPage").setInInventory(inventory);
                openGui.setCanGoForward(true);
            }

            menuSettings.getButton("refresh").setInInventory(inventory);
            menuSettings.getButton("back").setInInventory(inventory);

            InventoryUtils.fillEmptySlotsWithItem(inventory, menuSettings.getFillItem());
            InventoryUtils.openInventory(player, playerData, inventory, openGui);
        });
    }

    /**
     * Same lore rule as addShopLore, but placeholders are filled from the category.
     */
    private void addCategoryLore(ItemStack itemStack, List<String> loreToAdd, boolean replace, Category category){
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();

        if(!replace && itemMeta.hasLore()){
            lore.addAll(itemMeta.getLore());
        }

        for(String loreLine : loreToAdd){
            lore.add(ChatUtils.fixColors(category.formatPlaceholders(loreLine)));
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
    }

    /**
     * Notification GUIs
     */
    public void openNotificationError(Player player, WrappedShopElement wrappedShopElement, OpenGui.GuiType guiType, String title, String message, String desc, boolean onlyUpdateOpenGui){
        // The three notification methods differ only in the sound played and in whether the error,
        // warning or success menu settings are used.
        main.getSoundManager().playSound(player, SoundAction.NOTIFICATION_ERROR_OPEN);

        openNotificationMenu(player, wrappedShopElement, guiType, SettingsMenu.menuError, title, message, desc, onlyUpdateOpenGui);
    }

    public void openNotificationWarning(Player player, WrappedShopElement wrappedShopElement, OpenGui.GuiType guiType, String title, String message, String desc, boolean onlyUpdateOpenGui){
        main.getSoundManager().playSound(player, SoundAction.NOTIFICATION_WARNING_OPEN);

        openNotificationMenu(player, wrappedShopElement, guiType, SettingsMenu.menuWarning, title, message, desc, onlyUpdateOpenGui);
    }

    public void openNotificationSuccess(Player player, WrappedShopElement wrappedShopElement, OpenGui.GuiType guiType, String title, String message, String desc, boolean onlyUpdateOpenGui){
        main.getSoundManager().playSound(player, SoundAction.NOTIFICATION_SUCCESS_OPEN);

        openNotificationMenu(player, wrappedShopElement, guiType, SettingsMenu.menuSuccess, title, message, desc, onlyUpdateOpenGui);
    }

    /**
     * Unlike the list builders, this does not check whether the player's data is loaded before
     * scheduling.
     */
    private void openNotificationMenu(Player player, WrappedShopElement wrappedShopElement, OpenGui.GuiType guiType, MenuSettings menuSettings, String title, String message, String description, boolean onlyUpdateOpenGui){
        //Run on a later tick ensuring it does not run in a sync task
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> {
            PlayerData playerData = main.getPlayerManager().getPlayerData(player);

            Inventory inventory = new NotificationGuiInventoryHolder(menuSettings.getRows()*9, ChatUtils.fixColors(title)).getInventory();

            NotificationGui openGui = new NotificationGui(player, playerData, guiType, menuSettings);
            openGui.setWrappedShopElement(wrappedShopElement);
            // The confirm button's configured slot is stored on the GUI so a click on it can be
            // told apart from other slots.
            openGui.setConfirmButtonSlot(menuSettings.getButton("confirm").getSlot());

            if(playerData.hasOpenGui()) {
                // The caller's onlyUpdateOpenGui flag is passed through here, whereas the buy and
                // cancel screens always pass false.
                openGui.saveReturnTo(playerData.getOpenGui(), onlyUpdateOpenGui);
            }

            // The element may be null; then message and description are used without item
            // placeholders.
            ShopItem shopItem = wrappedShopElement != null ? wrappedShopElement.getShopItem() : null;
            // The description is split on newline characters after colour fixing, so "A\nB"
            // becomes two lore lines on the message button.
            List<String> lore = shopItem != null ? Arrays.asList(ChatUtils.fixColors(shopItem.formatPlaceholders(description, player)).split("\\n")) : Arrays.asList(ChatUtils.fixColors(description).split("\\n"));
            // The message is not split; it becomes the single name line of the message button once
            // colours are fixed.
            String formattedMessage = shopItem != null ? shopItem.formatPlaceholders(message, player) : message;
            menuSettings.getButton("message").setName(ChatUtils.fixColors(formattedMessage)).setLore(lore).setInInventory(inventory);
            // The confirm button's name always comes from Lang, overriding any configured name.
            menuSettings.getButton("confirm").setName(Lang.NOTIFICATION_CONFIRM.toString()).setInInventory(inventory);

            InventoryUtils.openInventory(player, playerData, inventory, openGui);
        });
    }
    /**
     * End of Notification GUIs
     */
}
