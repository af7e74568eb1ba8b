package net.galrevan.playershopgui.menu.gui;

import java.util.List;

import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;

import org.bukkit.entity.Player;

/**
 * Keeps the whole search result, so page turns and refreshes can rebuild from it.
 */
public class SearchShopsGui extends OpenGui {
    private final List<Shop> shops;

    public SearchShopsGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, List<Shop> shops) {
        super(player, playerData, guiType, menuSettings);
        this.shops = shops;
    }

    public List<Shop> getShops() {
        return shops;
    }
}
