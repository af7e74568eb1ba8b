/*
 * Builds the menu and notification layouts from the config into static MenuSettings fields, one
 * per config path. setConfig must be called before load. After constructing every layout, load
 * gives six item-listing menus a chest "order" button if their config didn't define one. Each such
 * button gets its own clone of one prepared item and a slot from that menu's getFirstFreeSlot(49).
 */
package net.galrevan.playershopgui.config;

import java.util.Arrays;

import net.galrevan.playershopgui.core.BConfig;
import net.galrevan.playershopgui.menu.element.GuiButton;
import net.galrevan.playershopgui.util.ChatUtils;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SettingsMenu
{
	public static MenuSettings menuMain;
	public static MenuSettings menuShops;
	public static MenuSettings menuItems;
	public static MenuSettings menuCategories;
	public static MenuSettings menuOwn;
	public static MenuSettings menuShop;
	public static MenuSettings menuCategory;
	public static MenuSettings menuSearchShops;
	public static MenuSettings menuSearchItems;
	public static MenuSettings menuUnclaimed;
	public static MenuSettings menuBuy;
	public static MenuSettings menuCancel;
	public static MenuSettings menuError;
	public static MenuSettings menuWarning;
	public static MenuSettings menuSuccess;

	/**
	 * Null until setConfig runs; every MenuSettings built in load reads from it.
	 */
	private static FileConfiguration config;

	public static void setConfig(BConfig config)
	{
		SettingsMenu.config = config.getConfig();
	}

	/**
	 * Each call replaces all fifteen fields with new MenuSettings objects, so layouts from an
	 * earlier load are dropped, including any default buttons added before.
	 */
	public static void load()
	{
		menuMain = new MenuSettings(config, "menu.main");
		menuShops = new MenuSettings(config, "menu.shops");
		menuItems = new MenuSettings(config, "menu.items");
		menuCategories = new MenuSettings(config, "menu.categories");
		menuOwn = new MenuSettings(config, "menu.own");
		menuShop = new MenuSettings(config, "menu.shop");
		menuCategory = new MenuSettings(config, "menu.category");
		menuSearchShops = new MenuSettings(config, "menu.searchShops");
		menuSearchItems = new MenuSettings(config, "menu.searchItems");
		menuUnclaimed = new MenuSettings(config, "menu.unclaimed");
		menuBuy = new MenuSettings(config, "menu.buy");
		menuCancel = new MenuSettings(config, "menu.cancel");
		// The three notification layouts come from the notifications section rather than menu.
		menuError = new MenuSettings(config, "notifications.error");
		menuWarning = new MenuSettings(config, "notifications.warning");
		menuSuccess = new MenuSettings(config, "notifications.success");

		// Menus without a configured "order" button get a default one
		ItemStack orderItem = new ItemStack(Material.CHEST, 1);
		ItemMeta orderItemMeta = orderItem.getItemMeta();
		orderItemMeta.setDisplayName(ChatUtils.fixColors("&6&lChange Item Order"));
		// %order% is left as literal text in the lore here.
		orderItemMeta.setLore(Arrays.asList(ChatUtils.fixColors("&7Currently sorted: &f%order%")));
		orderItem.setItemMeta(orderItemMeta);
		// The check looks for a button with id "order", so a configured button under that id keeps
		// its own item and slot and no default is added.
		if(menuItems.getButton("order") == null)
		{
			int slot = menuItems.getFirstFreeSlot(49);
			// Cloning gives each menu its own ItemStack, so changing one menu's button item leaves
			// the others unaffected.
			menuItems.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
		if(menuOwn.getButton("order") == null)
		{
			int slot = menuOwn.getFirstFreeSlot(49);
			menuOwn.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
		if(menuShop.getButton("order") == null)
		{
			int slot = menuShop.getFirstFreeSlot(49);
			menuShop.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
		if(menuCategory.getButton("order") == null)
		{
			int slot = menuCategory.getFirstFreeSlot(49);
			menuCategory.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
		if(menuUnclaimed.getButton("order") == null)
		{
			int slot = menuUnclaimed.getFirstFreeSlot(49);
			menuUnclaimed.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
		if(menuSearchItems.getButton("order") == null)
		{
			int slot = menuSearchItems.getFirstFreeSlot(49);
			menuSearchItems.getButtons().add(new GuiButton("order", orderItem.clone(), 1, slot));
		}
	}
}
