package net.galrevan.playershopgui.task;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.menu.MenuManager;
import net.galrevan.playershopgui.menu.gui.CategoryGui;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.menu.gui.SearchItemsGui;
import net.galrevan.playershopgui.menu.gui.SearchShopsGui;
import net.galrevan.playershopgui.menu.gui.ShopGui;
import net.galrevan.playershopgui.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reopens each player's open list menu at its page, so it shows the lots as they are now. The main
 * menu, the buy and cancel screens and notifications are left alone.
 */
public class AutoRefreshTask implements Runnable {

    private PlayerShopGuiPlugin main;

    public AutoRefreshTask(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public void run() {
        MenuManager menuManager = main.getMenuManager();

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!main.getPlayerManager().isPlayerLoaded(player)) continue;

            PlayerData playerData = main.getPlayerManager().getPlayerData(player);
            // A menu that is still being opened is skipped; it is refreshed on the next run.
            if (!playerData.hasOpenGui() || playerData.isSwitchingGui()) continue;

            OpenGui openGui = playerData.getOpenGui();
            int page = openGui.getCurrentPage();

            switch (openGui.getGuiType()) {
                case SHOPS_ALL: menuManager.openMenuShops(player, page); break;
                case ITEMS_ALL: menuManager.openMenuShopItems(player, page); break;
                case CATEGORIES_ALL: menuManager.openMenuCategories(player, page); break;
                case ITEMS_OWN: menuManager.openMenuShopItemsOwn(player, page); break;
                case SHOPS_SHOP: menuManager.openMenuShop(player, page, ((ShopGui) openGui).getShop()); break;
                case CATEGORIES_CATEGORY: menuManager.openMenuCategory(player, page, ((CategoryGui) openGui).getCategory()); break;
                case SEARCH_SHOPS: menuManager.openMenuSearchShops(player, page, ((SearchShopsGui) openGui).getShops()); break;
                case SEARCH_ITEMS: menuManager.openMenuSearchItems(player, page, ((SearchItemsGui) openGui).getShopItems()); break;
                case UNCLAIMED: menuManager.openMenuUnclaimed(player, page); break;
                default: break;
            }
        }
    }
}
