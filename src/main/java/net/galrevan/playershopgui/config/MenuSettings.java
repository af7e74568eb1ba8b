/*
 * Reads one menu's layout from a section of a Bukkit configuration file. It loads the title, row
 * count, filler item, the named buttons with their slots and values, the lore settings and the
 * slot reserved for the shown item. The constructor loads at once, and load can be called again on
 * the same object to refresh it, clearing the previous buttons first. Lookups find buttons by
 * exact id, by id prefix or by slot, and getFirstFreeSlot combines these with rows and itemSlot to
 * place content around the buttons.
 */
package net.galrevan.playershopgui.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.menu.element.GuiButton;
import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class MenuSettings {

    private String name;
    private int rows;
    private ItemStack fillItem;
    /**
     * Kept in the order in which the configuration lists the button keys; each lookup returns the
     * first match in that order.
     */
    private List<GuiButton> buttons = new ArrayList<>();
    private boolean replaceLore;
    private List<String> lore = new ArrayList<>();
    private int itemSlot;

    public MenuSettings(FileConfiguration configurationFile, String configPath) {
        this.load(configurationFile, configPath);
    }

    public String getName() {
        return name;
    }

    public int getRows() {
        return rows;
    }

    public ItemStack getFillItem() {
        return fillItem;
    }

    public List<GuiButton> getButtons() {
        return buttons;
    }

    public boolean isReplaceLore() {
        return replaceLore;
    }

    public List<String> getLore() {
        return lore;
    }

    public int getItemSlot() {
        return itemSlot;
    }

    public void load(FileConfiguration configurationFile, String configPath) {
        name = configurationFile.getString(configPath + ".name", "");
        rows = configurationFile.getInt(configPath + ".rows", 6);

        // A failed or absent fill item falls back to a single air stack, so fillItem is never null
        // after load.
        try {
            fillItem = ItemUtils.loadItemStackFromConfig(configurationFile, configPath + ".fill.item");
        } catch (ItemLoadException e) {
            fillItem = new ItemStack(Material.AIR, 1);
        }

        if (fillItem == null) {
            fillItem = new ItemStack(Material.AIR, 1);
        }

        // Cleared before reading so that calling load twice does not duplicate buttons.
        buttons.clear();
        if (configurationFile.getConfigurationSection(configPath + ".buttons") != null) {
            for (String buttonName : configurationFile.getConfigurationSection(configPath + ".buttons").getKeys(false)) {
                try {
                    loadGuiButton(configurationFile, configPath, buttonName);
                } catch (ItemLoadException e) {
                    // A broken button is logged and skipped, and the remaining buttons still load.
                    PlayerShopGuiPlugin.getInstance().warning("Error occurred when loading button " + configPath + " > " + buttonName + ", button not loaded: " + e.getMessage());
                }
            }
        }

        replaceLore = configurationFile.getBoolean(configPath + ".replaceLore", false);
        // Bukkit returns an empty list when the key is missing.
        lore = configurationFile.getStringList(configPath + ".lore");
        itemSlot = configurationFile.getInt(configPath + ".itemSlot", 0);
    }

    private void loadGuiButton(FileConfiguration configurationFile, String configPath, String buttonName) {
        // The value defaults to 1 when missing, while a missing slot reads as 0 through getInt's
        // own default.
        this.buttons.add(new GuiButton(
                buttonName,
                ItemUtils.loadItemStackFromConfig(configurationFile, configPath + ".buttons." + buttonName + ".item"),
                configurationFile.getInt(configPath + ".buttons." + buttonName + ".value", 1),
                configurationFile.getInt(configPath + ".buttons." + buttonName + ".slot")
        ));
    }

    public GuiButton getButton(String buttonId) {
        for (GuiButton button : buttons) {
            if (button.getId().equals(buttonId)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Searches the collection passed in rather than this menu's own list, so a slot lookup can be
     * limited to a subset of buttons.
     */
    public GuiButton getButton(int slot, Collection<GuiButton> buttons) {
        for (GuiButton button : buttons) {
            if (button.getSlot() == slot) {
                return button;
            }
        }
        return null;
    }

    public List<GuiButton> getButtons(String... buttonIds) {
        List<String> buttonIdList = Arrays.asList(buttonIds);
        List<GuiButton> buttons = new ArrayList<>();
        for (GuiButton button : this.buttons) {
            for (String buttonId : buttonIdList) {
                // Matching is by prefix, e.g. the id "page" selects both "pagePrev" and
                // "pageNext"; the break keeps a button from being added twice when several ids
                // match it.
                if (button.getId().startsWith(buttonId)) {
                    buttons.add(button);
                    break;
                }
            }
        }
        return buttons;
    }

    public GuiButton getButton(int slot, String... buttonIds) {
        return this.getButton(slot, this.getButtons(buttonIds));
    }

    /**
     * Scans from startSlot up to rows * 9 and skips button slots and itemSlot. For example,
     * 45 and 6 rows check slots 45 to 53. Returns -1 when none is free.
     */
    public int getFirstFreeSlot(int startSlot) {
        for (int slot = startSlot; slot < rows * 9; slot++) {
            if (getButton(slot, buttons) == null) {
                if (slot != itemSlot) {
                    return slot;
                }
            }
        }
        return -1;
    }
}
