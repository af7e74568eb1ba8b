/*
 * Holds the one shop an open menu shows, along with the player, player data, menu type and
 * settings passed up to OpenGui.
 */
package net.galrevan.playershopgui.menu.gui;

import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.Shop;

import org.bukkit.entity.Player;

public class ShopGui extends OpenGui {
    /**
     * Final, so it is fixed for the menu's life; showing a different shop needs a new instance.
     */
    private final Shop shop;

    public ShopGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, Shop shop) {
        super(player, playerData, guiType, menuSettings);
        this.shop = shop;
    }

    public Shop getShop() {
        return shop;
    }
}
