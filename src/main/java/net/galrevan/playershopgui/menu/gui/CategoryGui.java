/*
 * Menu state for one category's list that keeps its Category, so reopen() can rebuild the same
 * category at the saved page; it builds no inventory itself.
 */
package net.galrevan.playershopgui.menu.gui;

import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.player.PlayerData;

import org.bukkit.entity.Player;

public class CategoryGui extends OpenGui {
    private final Category category;

    public CategoryGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, Category category) {
        super(player, playerData, guiType, menuSettings);
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
