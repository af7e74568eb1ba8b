/*
 * A mutable holder for five independent true/false switches that pick which item properties
 * (damage, quantity, item meta, item model and NBT) are to be taken into account when items are
 * compared; the constructor sets every flag, and each one can later be read or changed through its
 * own getter and setter.
 */
package net.galrevan.playershopgui.config;

public class BannedItemSettings {

    private boolean compareDamage;
    private boolean compareQuantity;
    private boolean compareItemMeta;
    private boolean compareItemModel;
    private boolean compareNbt;

    /**
     * Arguments bind by position in the same order as the fields, so swapping two of the five
     * booleans at a call site still compiles but sets the wrong switches.
     */
    public BannedItemSettings(boolean compareDamage, boolean compareQuantity, boolean compareItemMeta, boolean compareItemModel, boolean compareNbt) {
        this.compareDamage = compareDamage;
        this.compareQuantity = compareQuantity;
        this.compareItemMeta = compareItemMeta;
        this.compareItemModel = compareItemModel;
        this.compareNbt = compareNbt;
    }

    public boolean isCompareDamage() {
        return compareDamage;
    }

    public void setCompareDamage(boolean compareDamage) {
        this.compareDamage = compareDamage;
    }

    public boolean isCompareQuantity() {
        return compareQuantity;
    }

    public void setCompareQuantity(boolean compareQuantity) {
        this.compareQuantity = compareQuantity;
    }

    public boolean isCompareItemMeta() {
        return compareItemMeta;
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

    public boolean isCompareNbt() {
        return compareNbt;
    }

    public void setCompareNbt(boolean compareNbt) {
        this.compareNbt = compareNbt;
    }
}
