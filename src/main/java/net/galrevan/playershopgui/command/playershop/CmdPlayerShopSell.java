/*
 * Implements the sell subcommand, reached by the aliases sell, start and s, which lists the item
 * in the player's hand. execute runs its checks in a fixed order: shops loaded, an item in hand,
 * the total listing limit, the unclaimed limit, the quantity from args[0], the price from args[1],
 * and the funds for tax. The first check that fails messages the player and returns. Only after
 * all of them pass does it call ShopManager.sellItem with the quantity, price and tax.
 */
package net.galrevan.playershopgui.command.playershop;

import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.core.BSubCommand;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.NumberUtils;

import org.bukkit.Material;

public class CmdPlayerShopSell extends BSubCommand {

    public CmdPlayerShopSell() {
        this.aliases.add("sell");
        this.aliases.add("start");
        this.aliases.add("s");

        this.correctUsage = "/playershop sell";

        this.permission = "playershopguiplus.playershop.sell";
        this.senderMustBePlayer = true;
        this.checkGamemode = true;
        this.checkWorld = true;
    }

    @Override
    public void execute() {
        if (!main.getShopManager().areShopsLoaded()) {
            msg(Lang.MSG_SHOPSNOTLOADED.toMsg());
            return;
        }

        // A null stack and an AIR stack both count as an empty hand.
        if (player.getItemInHand() == null || player.getItemInHand().getType() == Material.AIR) {
            msg(Lang.MSG_PLAYERSHOP_SELL_NOITEM.toMsg());
            return;
        }

        int itemsLimit = Settings.getItemsLimit(player);
        // Reaching the limit is already refused: with a limit of 5 and 5 listings, a sixth is
        // blocked.
        if (main.getShopManager().getAllItemsSoldBy(player).size() >= itemsLimit) {
            msg(Lang.MSG_PLAYERSHOP_SELL_LIMIT.toMsg().replace("%limit%", str(itemsLimit)));
            return;
        }

        int itemsUnclaimedLimit = Settings.getItemsUnclaimedLimit(player);
        // Only CANCELLED and EXPIRED lots, which are waiting to be reclaimed, count toward this
        // second limit.
        if (main.getShopManager().getItemsSoldBy(player, ShopItem.ShopItemState.CANCELLED, ShopItem.ShopItemState.EXPIRED).size() >= itemsUnclaimedLimit) {
            msg(Lang.MSG_PLAYERSHOP_SELL_UNCLAIMEDLIMIT.toMsg().replace("%limit%", str(itemsUnclaimedLimit)));
            return;
        }

        // A min/max setting of -1 means no limit
        int quantity = 0;
        if (args.length >= 1) {
            if (!NumberUtils.isPositiveInteger(args[0])) {
                msg(Lang.MSG_PLAYERSHOP_SELL_VALUEINVALID.toMsg().replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_QUANTITY.toString()));
                return;
            }
            quantity = Integer.valueOf(args[0]);

            // Minimum and maximum are checked separately, e.g. with a maximum of 64, 64 passes and
            // 65 is refused.
            if (Settings.minQuantity != -1) {
                if (quantity < Settings.minQuantity) {
                    msg(Lang.MSG_PLAYERSHOP_SELL_VALUETOOLOW.toMsg()
                            .replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_QUANTITY.toString())
                            .replace("%value%", str(Settings.minQuantity)));
                    return;
                }
            }

            if (Settings.maxQuantity != -1) {
                if (quantity > Settings.maxQuantity) {
                    msg(Lang.MSG_PLAYERSHOP_SELL_VALUETOOHIGH.toMsg()
                            .replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_QUANTITY.toString())
                            .replace("%value%", str(Settings.maxQuantity)));
                    return;
                }
            }
        } else {
            // With no quantity argument, usage is shown if the setting demands one; otherwise the
            // configured default is used, which skips the minimum and maximum checks.
            if (Settings.commandSellRequireQuantity) {
                sendCorrectUsage();
                return;
            } else {
                quantity = Settings.defaultQuantity;
            }
        }

        double price = 0;
        // Price is the second argument, so it can only be given together with a quantity.
        if (args.length >= 2) {
            if (!NumberUtils.isPositiveDouble(args[1])) {
                msg(Lang.MSG_PLAYERSHOP_SELL_VALUEINVALID.toMsg().replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_PRICE.toString()));
                return;
            }
            price = Double.valueOf(args[1]);

            if (Settings.minPrice != -1) {
                if (price < Settings.minPrice) {
                    msg(Lang.MSG_PLAYERSHOP_SELL_VALUETOOLOW.toMsg()
                            .replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_PRICE.toString())
                            .replace("%value%", str(Settings.minPrice)));
                    return;
                }
            }

            if (Settings.maxPrice != -1) {
                if (price > Settings.maxPrice) {
                    msg(Lang.MSG_PLAYERSHOP_SELL_VALUETOOHIGH.toMsg()
                            .replace("%setting%", Lang.MSG_PLAYERSHOP_SELL_PRICE.toString())
                            .replace("%value%", str(Settings.maxPrice)));
                    return;
                }
            }
        } else {
            if (Settings.commandSellRequirePrice) {
                sendCorrectUsage();
                return;
            } else {
                // Like the default quantity, the default price is not checked against the minimum
                // and maximum.
                price = Settings.defaultPrice;
            }
        }

        // Tax is a fraction of the price, e.g. a 100 price with taxAmount 0.05 takes 5. The funds
        // are checked here; the tax is taken only once the lot is put up.
        double taxToTake = 0;
        // Tax applies only when enabled and the player lacks the tax-exempt permission; otherwise
        // taxToTake stays 0.
        if (Settings.tax && !player.hasPermission(Constants.PERMISSION_TAX_EXEMPT)) {
            taxToTake = price * Settings.taxAmount;
            if (!main.getEconomyManager().getEconomyProvider().has(player, taxToTake)) {
                // The message shows the shortfall: a tax of 5 against a balance of 3 reports 2.
                msg(Lang.TAX_INSUFFICIENT_FUNDS.toMsg().replace("%amount%", ChatUtils.formatCurrencyString(taxToTake - main.getEconomyManager().getEconomyProvider().getBalance(player))));
                return;
            }
        }

        // Reached only once every check has passed.
        main.getShopManager().sellItem(player, quantity, price, taxToTake);
    }
}
