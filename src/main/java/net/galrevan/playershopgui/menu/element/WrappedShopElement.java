package net.galrevan.playershopgui.menu.element;

import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;

/**
 * What a menu slot or menu stands for: a shop, a category, a lot, or a lot within a shop or
 * category. Any part may be null.
 */
public class WrappedShopElement {
    private Shop shop;
    private Category category;
    private ShopItem shopItem;

    public WrappedShopElement() {
    }

    public WrappedShopElement(Shop shop) {
        this.shop = shop;
    }

    public WrappedShopElement(Category category) {
        this.category = category;
    }

    public WrappedShopElement(Shop shop, ShopItem shopItem) {
        this.shop = shop;
        this.shopItem = shopItem;
    }

    /**
     * Copies the parts of another element; a null element gives an empty one.
     */
    public WrappedShopElement(WrappedShopElement other) {
        if (other != null) {
            this.shop = other.shop;
            this.category = other.category;
            this.shopItem = other.shopItem;
        }
    }

    public Shop getShop() {
        return shop;
    }

    public Category getCategory() {
        return category;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }
}
