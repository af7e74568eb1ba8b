/*
 * Central catalogue of player-facing texts, each constant carrying a built-in default string. The
 * texts live in one shared configuration handed in through setConfig, which immediately writes any
 * missing defaults and saves the file. After that, toString and toMsg read the current configured
 * value, not the default, and pass it through ChatUtils.fixColors. Each constant's configuration
 * key is derived from its name, so renaming a constant moves its key and leaves any edited text
 * under the old key unread. Placeholders such as %quantity% or %price% are not filled in here.
 */
package net.galrevan.playershopgui.config;

import net.galrevan.playershopgui.core.BConfig;
import net.galrevan.playershopgui.util.ChatUtils;

/**
 * The first underscore-separated word of each name becomes the top-level section in the
 * configuration, for example MSG, NOTIFICATION, TIME or TAX.
 */
public enum Lang {
    /**
     * Read by toMsg and placed before every message built that way; it ends with &f, which the
     * message body follows directly.
     */
    PREFIX("&6Player shop > &f"),
    LANG_CONSOLE("Console"),
    
    MSG_ERROR("Error occured, please contact the server owner."),
    MSG_INGAMEONLY("This command can be used only in the game."),
    MSG_NOACCESS("You don't have access to do this."),
    MSG_SHOPSNOTLOADED("Shops aren't loaded yet, please try again later."),
    MSG_NOTLOADED("Your data isn't loaded yet, please try again later."),
    MSG_WORLDBANNED("Player shops have been disabled in this world."),
    MSG_GAMEMODEBANNED("You can't access player shops when in the %gamemode% gamemode."),
    
    MSG_USAGE_PLAYERSHOP("Invalid command usage. Correct usage: /playershop [reload]"),
    MSG_USAGE_SUBCOMMAND("Invalid command usage. Correct usage: %usage%"),
    MSG_PLAYERSHOP_RELOAD_RELOADED("Configuration reloaded!"),
    MSG_PLAYERSHOP_SELL_QUANTITY("quantity"),
    MSG_PLAYERSHOP_SELL_PRICE("price"),
    MSG_PLAYERSHOP_SELL_VALUEINVALID("Invalid %setting% specified."),
    MSG_PLAYERSHOP_SELL_VALUETOOLOW("Too small %setting% specified. You have to specify at least %value%."),
    MSG_PLAYERSHOP_SELL_VALUETOOHIGH("Too high %setting% specified. You can't specify more than %value%."),
    MSG_PLAYERSHOP_SELL_TOOFEWITEM("You need at least %quantity% x %item%&f to sell it."),
    MSG_PLAYERSHOP_SELL_NOITEM("You must hold an item in your hand to sell it."),
    MSG_PLAYERSHOP_SELL_BANNEDITEM("You can't put up this item for sale."),

    MSG_PLAYERSHOP_SELL_LIMIT("You can't sell more than %limit% items at the same time."),
    MSG_PLAYERSHOP_SELL_UNCLAIMEDLIMIT("Please claim your expired/unclaimed items first."),
    MSG_PLAYERSHOP_SELL_CREATED("You put up %quantity% x %item%&f for sale for %price%."),
    MSG_PLAYERSHOP_SELL_BROADCAST("%player% put up %quantity% x %item%&f for sale for %price%!"),

    MSG_PLAYERSHOP_SHOP_NOSHOP("No shop found by that player name."),

    MSG_BUY_BOUGHTBY("%player% bought %quantity% x %item%&f from you for %price%."),
    MSG_SHOPITEM_EXPIRED("Your sale offer (%quantity% x %item%) has expired."),

    SHOPITEM_SELLER_NONE("none"),
    SHOPITEM_LISTORDER_OLDESTTONEWEST("Oldest -> Newest"),
    SHOPITEM_LISTORDER_NEWESTTOOLDEST("Newest -> Oldest"),

    MSG_SEARCHSHOPS_ENTER("Enter the name of the shop to search. Type \"%cancel%\" to abort."),
    MSG_SEARCHSHOPS_CANCELLED("You've cancelled the shop search."),
    MSG_SEARCHITEMS_ENTER("Enter the name of the item to search. Type \"%cancel%\" to abort."),
    MSG_SEARCHITEMS_CANCELLED("You've cancelled the item search."),

    MSG_EDITSHOPNAME_ENTER("Enter the new name of the shop. Type \"%cancel%\" to abort."),
    MSG_EDITSHOPNAME_CANCELLED("You've cancelled the shop name edit."),

    MSG_ITEMLOT_CANCELLED("Your %quantity% x %item% sell lot was cancelled by %player%."),

    NOTIFICATION_CONFIRM("&a&lOK"),

    /**
     * Most notification texts come in TITLE, MESSAGE and DESC groups; DESC strings use \n to break
     * onto separate lines, and their keys nest as NOTIFICATION, then the action, then the case,
     * then the part.
     */
    NOTIFICATION_BUY_CANNOTBUYOWN_TITLE("Couldn't buy item"),
    NOTIFICATION_BUY_CANNOTBUYOWN_MESSAGE("&c&lCan't buy own item"),
    NOTIFICATION_BUY_CANNOTBUYOWN_DESC("&7You can't buy your own item."),

    NOTIFICATION_BUY_CANNOTAFFORD_TITLE("Couldn't buy item"),
    NOTIFICATION_BUY_CANNOTAFFORD_MESSAGE("&c&lCan't afford to buy the item."),
    NOTIFICATION_BUY_CANNOTAFFORD_DESC("&7You need %price% to buy %quantity% x %item%&7."),

    NOTIFICATION_BUY_FULLINVENTORY_TITLE("Couldn't buy item"),
    NOTIFICATION_BUY_FULLINVENTORY_MESSAGE("&c&lYour inventory is full"),
    NOTIFICATION_BUY_FULLINVENTORY_DESC("&7You don't have enough free space in your inventory."),

    NOTIFICATION_BUY_BOUGHT_TITLE("Item purchased"),
    NOTIFICATION_BUY_BOUGHT_MESSAGE("&a&lItem purchased successfully."),
    NOTIFICATION_BUY_BOUGHT_DESC("&7You purchased %quantity%\n&7x %item%&7 from %owner%\n&7for %price%."),

    NOTIFICATION_CANCEL_CANCELLED_TITLE("Item lot cancelled"),
    NOTIFICATION_CANCEL_CANCELLED_MESSAGE("&a&lItem lot cancelled successfully."),
    NOTIFICATION_CANCEL_CANCELLED_DESC("&7You cancelled %owner%'s\n&7%quantity% x %item%\n&7item lot."),

    NOTIFICATION_CLAIM_FULLINVENTORY_TITLE("Couldn't claim item"),
    NOTIFICATION_CLAIM_FULLINVENTORY_MESSAGE("&c&lYour inventory is full"),
    NOTIFICATION_CLAIM_FULLINVENTORY_DESC("&7You don't have enough free space in your inventory."),

    NOTIFICATION_CLAIM_CLAIMED_TITLE("Item claimed"),
    NOTIFICATION_CLAIM_CLAIMED_MESSAGE("&a&lItem claimed successfully."),
    NOTIFICATION_CLAIM_CLAIMED_DESC("&7You claimed %quantity%\n&7x %item%&7."),

    NOTIFICATION_SEARCHSHOPS_NOTFOUND_TITLE("No shops found"),
    NOTIFICATION_SEARCHSHOPS_NOTFOUND_MESSAGE("&c&lNo shops found"),
    NOTIFICATION_SEARCHSHOPS_NOTFOUND_DESC("&7No shops with specified\n&7name or owner found."),

    NOTIFICATION_SEARCHITEMS_NOTFOUND_TITLE("No items found"),
    NOTIFICATION_SEARCHITEMS_NOTFOUND_MESSAGE("&c&lNo items found"),
    NOTIFICATION_SEARCHITEMS_NOTFOUND_DESC("&7No items with specified\n&7name or owner found."),

    NOTIFICATION_EDITSHOPNAME_BANNEDNAME_TITLE("Couldn't rename the shop"),
    NOTIFICATION_EDITSHOPNAME_BANNEDNAME_MESSAGE("&c&lCouldn't rename the shop"),
    NOTIFICATION_EDITSHOPNAME_BANNEDNAME_DESC("&7You can't use this\n&7shop name."),

    NOTIFICATION_EDITSHOPNAME_EDITED_TITLE("Shop name changed"),
    NOTIFICATION_EDITSHOPNAME_EDITED_MESSAGE("&a&lShop name changed"),
    NOTIFICATION_EDITSHOPNAME_EDITED_DESC("&7Shop name was changed\n&7successfully to\n&7%name%."),

    NOTIFICATION_EXPIRED_TITLE("Item expired"),
    NOTIFICATION_EXPIRED_MESSAGE("&c&lItem expired"),
    NOTIFICATION_EXPIRED_DESC("&7This item is no longer\n&7available."),

    NOTIFICATION_NOACCESS_TITLE("No access"),
    NOTIFICATION_NOACCESS_MESSAGE("&a&lYou don't have access"),
    NOTIFICATION_NOACCESS_DESC("&7You don't have access\n&7to do this."),

    /**
     * Each time unit has singular, plural and short forms, e.g. TIME_DAYS_PLURAL maps to the key
     * TIME.DAYS.PLURAL; TIME_LESSTHAN wraps another text through %time%.
     */
    TIME_NOW("now"),
    TIME_LESSTHAN("less than %time%"),
    TIME_YEARS_SINGULAR("year"),
    TIME_YEARS_PLURAL("years"),
    TIME_YEARS_SHORT("y"),
    TIME_MONTHS_SINGULAR("month"),
    TIME_MONTHS_PLURAL("months"),
    TIME_MONTHS_SHORT("mo"),
    TIME_WEEKS_SINGULAR("week"),
    TIME_WEEKS_PLURAL("weeks"),
    TIME_WEEKS_SHORT("w"),
    TIME_DAYS_SINGULAR("day"),
    TIME_DAYS_PLURAL("days"),
    TIME_DAYS_SHORT("d"),
    TIME_HOURS_SINGULAR("hour"),
    TIME_HOURS_PLURAL("hours"),
    TIME_HOURS_SHORT("h"),
    TIME_MINUTES_SINGULAR("minute"),
    TIME_MINUTES_PLURAL("minutes"),
    TIME_MINUTES_SHORT("m"),
    TIME_SECONDS_SINGULAR("second"),
    TIME_SECONDS_PLURAL("seconds"),
    TIME_SECONDS_SHORT("s"),

    TAX_TAKEN("You have been charged %tax% as a result of selling your item."),
    TAX_EXPIRED_REFUNDED("You have been refunded %tax% as a result of your item expiring."),
    TAX_INSUFFICIENT_FUNDS("You do not have enough money to be able to post your item! You need %amount% more to pay the tax."),
    TAX_SELLER_REFUNDED("You have been refunded %tax% as a result of the successful sale."),

    /**
     * Scale words start with a space so they can be appended straight after a number, giving the
     * number, a space and the word.
     */
    MSG_NUMBERFORMAT_SHORTSCALE_THOUSAND(" Thousand"),
    MSG_NUMBERFORMAT_SHORTSCALE_MILLION(" Million"),
    MSG_NUMBERFORMAT_SHORTSCALE_BILLION(" Billion"),
    MSG_NUMBERFORMAT_SHORTSCALE_TRILLION(" Trillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_QUADRILLION(" Quadrillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_QUINTILLION(" Quintillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_SEXTILLION(" Sextillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_SEPTILLION(" Septillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_OCTILLION(" Octillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_NONILLION(" Nonillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_DECILLION(" Decillion");

    /**
     * Fallback text written to the configuration only when its key is absent; toString and toMsg
     * never return it directly.
     */
    private String defaultValue;
    /**
     * One configuration object shared by all constants; it stays null until setConfig runs, so
     * reading any text before then throws a NullPointerException.
     */
    private static BConfig config;

    Lang(String defaultValue){
        this.defaultValue = defaultValue;
    }

    /**
     * Must run before any text is read; because it also fills in defaults, it needs to be called
     * again whenever a different configuration object is supplied.
     */
    public static void setConfig(BConfig config) {
        Lang.config = config;
        Lang.load();
    }

    /**
     * Walks every constant in declaration order and adds only the keys that are missing, so values
     * already edited in the file are kept.
     */
    private static void load() {
        for (Lang value : Lang.values()) {
            // A key present with an empty string is not null and is therefore left as is; only an
            // absent key receives the default.
            if (config.getConfig().getString(value.getPath()) == null) {
                config.getConfig().set(value.getPath(), value.getDefaultValue());
            }
        }

        // Saved once after the loop rather than per key, and also when nothing was added.
        config.save();
    }

    public String getPath() {
        // Every underscore becomes a path separator, e.g. MSG_PLAYERSHOP_SELL_PRICE gives
        // MSG.PLAYERSHOP.SELL.PRICE, so each underscore adds one nesting level.
        return this.name().replace("_", ".");
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        // Returns the configured text without the prefix; string concatenation and String.valueOf
        // on a constant produce this same result.
        return this.fixColors(config.getConfig().getString(this.getPath()));
    }

    public String toMsg() {
        // Prefix and message are joined first and converted in a single fixColors call, so the
        // prefix's trailing &f is converted together with the text it precedes; both parts come
        // from the configuration.
        return this.fixColors(config.getConfig().getString(Lang.PREFIX.getPath()) + config.getConfig().getString(this.getPath()));
    }

    private String fixColors(String text) {
        return ChatUtils.fixColors(text);
    }
}
