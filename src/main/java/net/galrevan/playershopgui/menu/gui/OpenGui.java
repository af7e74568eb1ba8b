package net.galrevan.playershopgui.menu.gui;

import java.util.HashMap;
import java.util.Map;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.menu.MenuManager;
import net.galrevan.playershopgui.menu.element.WrappedShopElement;
import net.galrevan.playershopgui.player.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * State of the menu a player has open: its type, page, what each slot stands for, and the menu
 * that Back or OK leads to.
 */
public class OpenGui {
    protected final Player player;
    protected final PlayerData playerData;
    protected final GuiType guiType;
    protected final MenuSettings menuSettings;

    private final Map<Integer, WrappedShopElement> slotsMap = new HashMap<>();
    private int currentPage = 1;
    private boolean canGoBack;
    private boolean canGoForward;
    private OpenGui returnTo;
    private int confirmButtonSlot = -1;
    private Inventory inventory;
    private WrappedShopElement wrappedShopElement;

    public OpenGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings) {
        this.player = player;
        this.playerData = playerData;
        this.guiType = guiType;
        this.menuSettings = menuSettings;

        // A menu rebuilt in place of one of its own type (a page turn, a refresh, a new order)
        // keeps where Back led from it.
        if (playerData.hasOpenGui() && playerData.getOpenGui().getGuiType() == guiType) {
            this.returnTo = playerData.getOpenGui().returnTo;
        }
    }

    public GuiType getGuiType() {
        return guiType;
    }

    public Map<Integer, WrappedShopElement> getSlotsMap() {
        return slotsMap;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public boolean canGoForward() {
        return canGoForward;
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }

    /**
     * Saves the menu to return to. With onlyUpdateOpenGui the given menu (a buy or cancel screen
     * that has done its work) is passed over for the one it came from. When the way back passes a
     * menu of this menu's own type, this menu is coming back to itself and keeps where that one
     * led, so Back never leads from a list to a notification or a buy screen opened from it.
     */
    public void saveReturnTo(OpenGui openGui, boolean onlyUpdateOpenGui) {
        OpenGui target = onlyUpdateOpenGui && openGui.hasReturnTo() ? openGui.returnTo : openGui;
        for (OpenGui gui = target; gui != null; gui = gui.returnTo) {
            if (gui.guiType == guiType) {
                target = gui.returnTo;
                break;
            }
        }
        this.returnTo = target;
    }

    public boolean hasReturnTo() {
        return returnTo != null;
    }

    /**
     * Opens the saved menu again, rebuilt from the current shops at the page it showed. Without a
     * saved menu the main menu opens. Back leads to a buy or cancel screen only from the notice
     * that its lot is gone, so the menu before that screen opens instead.
     */
    public void openPreviousGui() {
        if (returnTo != null && (returnTo.guiType == GuiType.BUY || returnTo.guiType == GuiType.CANCEL)) {
            returnTo.openPreviousGui();
        } else if (returnTo == null || !returnTo.reopen()) {
            PlayerShopGuiPlugin.getInstance().getMenuManager().openMenuMain(player);
        }
    }

    /**
     * Opens this list menu again, rebuilt from the current shops at its page. Returns false, and
     * opens nothing, for the other menus.
     */
    public boolean reopen() {
        MenuManager menuManager = PlayerShopGuiPlugin.getInstance().getMenuManager();
        int page = currentPage;
        switch (guiType) {
            case SHOPS_ALL: menuManager.openMenuShops(player, page); break;
            case ITEMS_ALL: menuManager.openMenuShopItems(player, page); break;
            case CATEGORIES_ALL: menuManager.openMenuCategories(player, page); break;
            case ITEMS_OWN: menuManager.openMenuShopItemsOwn(player, page); break;
            case SHOPS_SHOP: menuManager.openMenuShop(player, page, ((ShopGui) this).getShop()); break;
            case CATEGORIES_CATEGORY: menuManager.openMenuCategory(player, page, ((CategoryGui) this).getCategory()); break;
            case SEARCH_SHOPS: menuManager.openMenuSearchShops(player, page, ((SearchShopsGui) this).getShops()); break;
            case SEARCH_ITEMS: menuManager.openMenuSearchItems(player, page, ((SearchItemsGui) this).getShopItems()); break;
            case UNCLAIMED: menuManager.openMenuUnclaimed(player, page); break;
            default: return false;
        }
        return true;
    }

    public int getConfirmButtonSlot() {
        return confirmButtonSlot;
    }

    public void setConfirmButtonSlot(int confirmButtonSlot) {
        this.confirmButtonSlot = confirmButtonSlot;
    }

    public void setOpenInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public WrappedShopElement getWrappedShopElement() {
        return wrappedShopElement;
    }

    public void setWrappedShopElement(WrappedShopElement wrappedShopElement) {
        this.wrappedShopElement = wrappedShopElement;
    }

    public enum GuiType {
        MAIN,
        SHOPS_ALL,
        ITEMS_ALL,
        CATEGORIES_ALL,
        ITEMS_OWN,
        SHOPS_SHOP,
        CATEGORIES_CATEGORY,
        SEARCH_SHOPS,
        SEARCH_ITEMS,
        UNCLAIMED,
        BUY,
        CANCEL,
        NOTIFICATION_OTHER
    }
}
