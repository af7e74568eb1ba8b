/*
 * Builds the category list from the categories section of the categories config. loadCategories
 * empties the list, then reads each top-level key as one category: its name, default flag,
 * placeholder item and slot, and its item entries with their compare flags. Each category that
 * loads becomes one Category appended to the list. getCategories returns that same list object, so
 * callers see whatever the latest load produced.
 */
package net.galrevan.playershopgui.category;

import java.util.ArrayList;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class CategoryManager {

    private PlayerShopGuiPlugin main;
    private ArrayList<Category> categories = new ArrayList<>();

    public CategoryManager(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void loadCategories() {
        // Clearing first makes a reload replace the old categories instead of adding to them; if
        // the section is missing, the list is left empty.
        categories.clear();

        ConfigurationSection categoriesSection = main.getConfigCategories().getConfig().getConfigurationSection("categories");

        if (categoriesSection == null) {
            main.warning("No categories found in categories.yml!");
            return;
        }

        // getKeys(false) yields only direct children, so each key is a category id and deeper
        // values are reached by paths such as id + ".name".
        for (String categoryId : categoriesSection.getKeys(false)) {

            String name = categoriesSection.getString(categoryId + ".name");
            // A missing default key reads as false.
            boolean isDefault = categoriesSection.getBoolean(categoryId + ".default");

            ArrayList<CategoryEntry> categoryEntries = new ArrayList<>();

            ItemStack placeholder = null;
            try {
                // A bad placeholder drops the whole category, even a default one.
                placeholder = ItemUtils.loadItemStackFromConfig(categoriesSection, categoryId + ".placeholder");
            } catch (ItemLoadException e) {
                main.warning("Invalid item specified for category " + categoryId + " (categories.yml), category not loaded: " + e.getMessage());
                continue;
            }
            // The slot is read from inside the placeholder's own section and falls back to 0 when
            // absent.
            int placeholderSlot = categoriesSection.getInt(categoryId + ".placeholder.slot", 0);

            ConfigurationSection itemsSection = categoriesSection.getConfigurationSection(categoryId + ".items");
            // A default category with no items section still loads, with an empty entry list; any
            // other category without one is skipped.
            if(itemsSection == null && !isDefault){
                main.warning("No items found in category " + categoryId + " in categories.yml!");
                // Only this category is skipped; the ones after it still load.
                continue;
            }

            if(itemsSection != null) {
                for (String itemKey : itemsSection.getKeys(false)) {

                    ItemStack itemStack = null;
                    try {
                        // A bad item skips only that entry, and the category still loads with its
                        // remaining items.
                        itemStack = ItemUtils.loadItemStackFromConfig(itemsSection, itemKey);
                    } catch (ItemLoadException e) {
                        main.warning("Invalid item specified for item " + categoryId + " > " + itemKey + " (categories.yml), item not loaded: " + e.getMessage());
                        continue;
                    }

                    // Each compare flag is false unless set to true in the item's section.
                    boolean compareDamage = itemsSection.getBoolean(itemKey + ".compareDamage", false);
                    boolean compareItemMeta = itemsSection.getBoolean(itemKey + ".compareItemMeta", false);
                    boolean compareItemModel = itemsSection.getBoolean(itemKey + ".compareItemModel", false);
                    boolean compareQuantity = itemsSection.getBoolean(itemKey + ".compareQuantity", false);
                    boolean compareNbt = itemsSection.getBoolean(itemKey + ".compareNbt", false);

                    categoryEntries.add(new CategoryEntry(itemStack, compareDamage, compareItemMeta, compareItemModel, compareQuantity, compareNbt));
                }
            }

            // A missing name key is passed on as null.
            categories.add(new Category(name, isDefault, placeholder, placeholderSlot, categoryEntries));
        }
    }

}
