package net.galrevan.playershopgui.menu.gui;

import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.player.PlayerData;

import org.bukkit.entity.Player;

/**
 * An error, warning or success message; its confirm button leads back to the saved menu.
 */
public class NotificationGui extends OpenGui {

    public NotificationGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings) {
        super(player, playerData, guiType, menuSettings);
    }
}
