/*
 * Builds the cancel confirmation screen once, in the constructor. The inventory has rows × 9 slots
 * and holds the menu's buttons, then a lore-decorated copy of the lot at itemSlot, then filler.
 * The buttons and the lot are placed first so that the fill only covers the slots still empty.
 */
package net.galrevan.playershopgui.menu.gui;

import net.galrevan.playershopgui.config.MenuSettings;
import net.galrevan.playershopgui.inventory.ShopGuiInventoryHolder;
import net.galrevan.playershopgui.menu.element.GuiButton;
import net.galrevan.playershopgui.menu.element.WrappedShopElement;
import net.galrevan.playershopgui.player.PlayerData;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.InventoryUtils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Confirmation screen for cancelling one lot, shown at the menu's itemSlot.
 */
public class CancelGui extends OpenGui {

    public CancelGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, WrappedShopElement wrappedShopElement) {
        super(player, playerData, guiType, menuSettings);
        // Kept on the menu state so later handling of this screen can reach the lot being
        // cancelled.
        setWrappedShopElement(wrappedShopElement);

        setOpenInventory(new ShopGuiInventoryHolder(menuSettings.getRows() * 9, ChatUtils.fixColors(menuSettings.getName())).getInventory());
        for (GuiButton button : menuSettings.getButtons()) {
            button.setInInventory(getInventory());
        }

        // The element must hold a lot; a null shopItem fails on the next line.
        ShopItem shopItem = wrappedShopElement.getShopItem();
        // Cloned so the added lore changes only the shown copy, not the lot's own stack.
        ItemStack item = shopItem.getItemStack().clone();
        shopItem.addLore(item, menuSettings.getLore(), player, menuSettings.isReplaceLore());
        getInventory().setItem(menuSettings.getItemSlot(), item);

        InventoryUtils.fillEmptySlotsWithItem(getInventory(), menuSettings.getFillItem());
    }
}
