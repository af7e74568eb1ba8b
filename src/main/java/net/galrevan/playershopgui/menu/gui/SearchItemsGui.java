package net.galrevan.playershopgui.menu.gui;

import java.util.List;

import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.ShopItem;

import org.bukkit.entity.Player;

/**
 * Keeps the whole search result, so page turns and refreshes can rebuild from it.
 */
public class SearchItemsGui extends OpenGui {
    private final List<ShopItem> shopItems;

    public SearchItemsGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, List<ShopItem> shopItems) {
        super(player, playerData, guiType, menuSettings);
        this.shopItems = shopItems;
    }

    public List<ShopItem> getShopItems() {
        return shopItems;
    }
}
