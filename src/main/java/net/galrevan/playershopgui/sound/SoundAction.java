package net.galrevan.playershopgui.sound;

/**
 * Moments that can play a sound; each reads its sound from config.yml at sounds.NAME.
 */
public enum SoundAction {
    MAIN_MENU_OPEN,
    SHOPS_MENU_OPEN,
    ITEMS_MENU_OPEN,
    CATEGORIES_MENU_OPEN,
    SHOP_OWN_MENU_OPEN,
    SHOP_MENU_OPEN,
    CATEGORY_MENU_OPEN,
    SEARCH_SHOPS_OPEN,
    SEARCH_ITEMS_OPEN,
    UNCLAIMED_MENU_OPEN,
    NOTIFICATION_ERROR_OPEN,
    NOTIFICATION_WARNING_OPEN,
    NOTIFICATION_SUCCESS_OPEN,
    BUY_ITEM,
    CANCEL_ITEM,
    SELL_ITEM
}
