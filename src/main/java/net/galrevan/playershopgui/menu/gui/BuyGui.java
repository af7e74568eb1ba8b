package net.galrevan.playershopgui.menu.gui;

import java.util.ArrayList;
import java.util.List;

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
 * Buy screen of one lot. The player picks how many to buy, from 1 to the whole lot, which is
 * where it starts; the lot is shown at the menu's itemSlot with that quantity and its price.
 */
public class BuyGui extends OpenGui {
    private int quantity;

    public BuyGui(Player player, PlayerData playerData, GuiType guiType, MenuSettings menuSettings, WrappedShopElement wrappedShopElement) {
        super(player, playerData, guiType, menuSettings);
        setWrappedShopElement(wrappedShopElement);
        this.quantity = wrappedShopElement.getShopItem().getItemStack().getAmount();

        setOpenInventory(new ShopGuiInventoryHolder(menuSettings.getRows() * 9, ChatUtils.fixColors(menuSettings.getName())).getInventory());
        for (GuiButton button : menuSettings.getButtons()) {
            button.setInInventory(getInventory());
        }
        drawItem();
        InventoryUtils.fillEmptySlotsWithItem(getInventory(), menuSettings.getFillItem());
    }

    /**
     * Applies a quantity button: one whose id starts with lessPrefix takes its value away, one
     * starting with morePrefix adds it. Returns false when the slot holds no such button.
     */
    public boolean clickButton(int slot, String lessPrefix, String morePrefix) {
        GuiButton button = menuSettings.getButton(slot, lessPrefix, morePrefix);
        if (button == null) {
            return false;
        }

        int change = button.getId().startsWith(lessPrefix) ? -button.getValue() : button.getValue();
        int lotAmount = getWrappedShopElement().getShopItem().getItemStack().getAmount();
        quantity = Math.max(1, Math.min(lotAmount, quantity + change));
        drawItem();
        return true;
    }

    /**
     * The chosen quantity, at most what is left of the lot when another buyer took part of it.
     */
    public int getQuantity() {
        return Math.min(quantity, getWrappedShopElement().getShopItem().getItemStack().getAmount());
    }

    private void drawItem() {
        ShopItem shopItem = getWrappedShopElement().getShopItem();
        ItemStack item = shopItem.getItemStack().clone();
        item.setAmount(quantity);

        // The price and quantity are those of the chosen part; the other placeholders are the lot's.
        List<String> lore = new ArrayList<>();
        for (String line : menuSettings.getLore()) {
            lore.add(line.replace("%price%", ChatUtils.formatCurrencyString(shopItem.getPrice(quantity))).replace("%quantity%", String.valueOf(quantity)));
        }
        shopItem.addLore(item, lore, player, menuSettings.isReplaceLore());

        getInventory().setItem(menuSettings.getItemSlot(), item);
    }
}
