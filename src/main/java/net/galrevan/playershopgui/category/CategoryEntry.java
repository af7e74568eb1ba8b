/*
 * Holds one item template for a shop category, plus five flags that choose which properties a
 * candidate stack must share with it. The compare method hands the candidate, the template and the
 * flags to ItemUtils.compareItemStacks and returns its verdict. Every field has a setter, so
 * changing the template or a flag changes every comparison made after it.
 */
package net.galrevan.playershopgui.category;

import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.inventory.ItemStack;

public class CategoryEntry {

    private ItemStack itemStack;
    private boolean compareDamage;
    private boolean compareItemMeta;
    private boolean compareItemModel;
    private boolean compareQuantity;
    private boolean compareNbt;

    /**
     * Flags are stored exactly as given, with no checks or defaults here; CategoryManager passes
     * false for any flag missing from the config.
     */
    public CategoryEntry(ItemStack itemStack, boolean compareDamage, boolean compareItemMeta, boolean compareItemModel, boolean compareQuantity, boolean compareNbt) {
        this.itemStack = itemStack;
        this.compareDamage = compareDamage;
        this.compareItemMeta = compareItemMeta;
        this.compareItemModel = compareItemModel;
        this.compareQuantity = compareQuantity;
        this.compareNbt = compareNbt;
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public boolean isCompareDamage() {
        return this.compareDamage;
    }

    public void setCompareDamage(boolean compareDamage) {
        this.compareDamage = compareDamage;
    }

    public boolean isCompareItemMeta() {
        return this.compareItemMeta;
    }

    public void setCompareItemMeta(boolean compareItemMeta) {
        this.compareItemMeta = compareItemMeta;
    }

    public boolean isCompareItemModel() {
        return compareItemModel;
    }

    public void setCompareItemModel(boolean compareItemModel) {
        this.compareItemModel = compareItemModel;
    }

    public boolean isCompareQuantity() {
        return this.compareQuantity;
    }

    public void setCompareQuantity(boolean compareQuantity) {
        this.compareQuantity = compareQuantity;
    }

    public boolean isCompareNbt() {
        return this.compareNbt;
    }

    public void setCompareNbt(boolean compareNbt) {
        this.compareNbt = compareNbt;
    }

    /**
     * The candidate goes first and the stored template second.
     */
    public boolean compare(ItemStack itemStack) {
        // The flags are passed in the order damage, quantity, meta, model, NBT, which differs from
        // the constructor's order of damage, meta, model, quantity, NBT.
        return ItemUtils.compareItemStacks(itemStack, this.itemStack, compareDamage, compareQuantity, compareItemMeta, compareItemModel, compareNbt);
    }

}
