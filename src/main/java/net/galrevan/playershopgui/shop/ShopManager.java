/*
 * Keeps the in-memory list of every Shop and answers queries over their lots by state, owner,
 * category or search text. The list is null until setShops supplies it, which also marks shops
 * loaded and starts the heartbeat task (and the auto-refresh task when enabled), so the query
 * methods must run after that. Selling goes sellItem then handleSellItem, which takes the items
 * and tax from the player, appends an IN_PROGRESS lot to their shop and saves it. doHeartbeat
 * moves overdue lots to EXPIRED through expireShopItem; claimUnclaimedShopItem removes a lot and
 * returns its stack.
 */
package net.galrevan.playershopgui.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.event.CreateItemLotEvent;
import net.galrevan.playershopgui.event.ExpireItemLotEvent;
import net.galrevan.playershopgui.menu.element.WrappedShopElement;
import net.galrevan.playershopgui.menu.gui.OpenGui;
import net.galrevan.playershopgui.sound.SoundAction;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.Constants;
import net.galrevan.playershopgui.util.InventoryUtils;
import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopManager {

    private PlayerShopGuiPlugin main;
    /**
     * Shared live list; getAllShops returns this same object, so changes made through it affect
     * every query here.
     */
    private ArrayList<Shop> shops;
    private boolean shopsLoaded;

    public ShopManager(PlayerShopGuiPlugin main) {
        this.main = main;
        this.shopsLoaded = false;
    }

    public int getAllShopsCount() {
        // Counts only shops with at least one IN_PROGRESS lot unless empty shops are configured to
        // be shown.
        return Settings.displayEmptyShops ? getAllShops().size() : getAllNonEmptyShops().size();
    }

    public ArrayList<Shop> getAllShops() {
        return this.shops;
    }

    /**
     * A shop whose lots are all expired, purchased or cancelled counts as empty here.
     */
    public ArrayList<Shop> getAllNonEmptyShops() {
        ArrayList<Shop> nonEmptyShops = new ArrayList<>();

        for(Shop shop : this.shops) {
            if(shop.getShopItems(ShopItem.ShopItemState.IN_PROGRESS).size() > 0) {
                nonEmptyShops.add(shop);
            }
        }

        return nonEmptyShops;
    }

    /**
     * Collects lots across all shops whose state is among those given; calling with no states
     * yields an empty list.
     */
    public ArrayList<ShopItem> getShopItems(ShopItem.ShopItemState... states) {
        List<ShopItem.ShopItemState> shopItemStates = Arrays.asList(states);
        ArrayList<ShopItem> shopItems = new ArrayList<>();
        for (Shop shop : shops) {
            for (ShopItem shopItem : shop.getAllShopItems()) {
                if(shopItemStates.contains(shopItem.getState())) {
                    shopItems.add(shopItem);
                }
            }
        }
        return shopItems;
    }

    public boolean areShopsLoaded() {
        return this.shopsLoaded;
    }

    /**
     * Calling this again replaces the list and calls both start methods again.
     */
    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
        this.shopsLoaded = true;

        if(Settings.autoRefresh) {
            main.startAutoRefreshTask();
        }
        main.startHeartbeatTask();
    }

    public void loadShops() {
        main.getDataManager().loadShops();
    }

    /**
     * Every lot of every shop the player owns, whatever its state.
     */
    public ArrayList<ShopItem> getAllItemsSoldBy(Player player) {
        ArrayList<ShopItem> shopItems = new ArrayList<>();
        for(Shop shop : shops) {
            if(shop.getOwnerUuid().equals(player.getUniqueId())) {
                shopItems.addAll(shop.getAllShopItems());
            }
        }
        return shopItems;
    }

    public ArrayList<ShopItem> getItemsSoldBy(Player player, ShopItem.ShopItemState... states) {
        List<ShopItem.ShopItemState> shopItemStates = Arrays.asList(states);
        ArrayList<ShopItem> shopItems = new ArrayList<>();
        for(Shop shop : shops) {
            if(shop.getOwnerUuid().equals(player.getUniqueId())) {
                for(ShopItem shopItem : shop.getAllShopItems()) {
                    if(shopItemStates.contains(shopItem.getState())) {
                        shopItems.add(shopItem);
                    }
                }
            }
        }
        return shopItems;
    }

    public ArrayList<ShopItem> getItemsFromCategory(Category category, ShopItem.ShopItemState... states) {
        List<ShopItem.ShopItemState> shopItemStates = Arrays.asList(states);
        ArrayList<ShopItem> shopItems = new ArrayList<>();
        if(category.isDefaultCategory()) {
            // The default category holds items that belong to no other category
            for(Shop shop : shops) {
                for(ShopItem shopItem : shop.getAllShopItems()) {
                    if(shopItemStates.contains(shopItem.getState())) {
                        // A lot belongs to the default category only if none of the category
                        // manager's categories contains its stack, so each lot is tested against
                        // every category.
                        boolean foundMatch = false;
                        for (Category c : main.getCategoryManager().getCategories()) {
                            if(c.contains(shopItem.getItemStack())) {
                                foundMatch = true;
                                break;
                            }
                        }
                        if(!foundMatch) shopItems.add(shopItem);
                    }
                }
            }
        } else {
            for(Shop shop : shops) {
                for(ShopItem shopItem : shop.getAllShopItems()) {
                    if(category.contains(shopItem.getItemStack()) && shopItemStates.contains(shopItem.getState())) {
                        shopItems.add(shopItem);
                    }
                }
            }
        }
        return shopItems;
    }

    public Shop getPlayerShop(Player player) {
        return getPlayerShop(player.getUniqueId());
    }

    public Shop getPlayerShop(UUID ownerUuid) {
        // First shop owned by this UUID, or null if there is none.
        return shops.stream().filter(s -> s.getOwnerUuid().equals(ownerUuid)).findFirst().orElse(null);
    }

    /**
     * Rejects an empty hand or a banned item before any stack is copied or tax taken; the tax
     * amount comes from the caller.
     */
    public void sellItem(Player player, int quantity, double price, double taxToTake) {
        if(player.getItemInHand() == null) {
            player.sendMessage(Lang.MSG_PLAYERSHOP_SELL_NOITEM.toMsg());
            return;
        }
        if(Settings.isBanned(player.getItemInHand())) {
            player.sendMessage(Lang.MSG_PLAYERSHOP_SELL_BANNEDITEM.toMsg());
            return;
        }
        handleSellItem(player, quantity, price, taxToTake, getPlayerShop(player));
    }

    /**
     * ShopItem does not override equals, so this finds the shop holding this exact instance, or
     * null if none does.
     */
    public Shop getShop(ShopItem shopItem) {
        for(Shop shop : shops) {
            for(ShopItem item : shop.getAllShopItems()) {
                if(item.equals(shopItem)) return shop;
            }
        }
        return null;
    }

    /**
     * Case-insensitive substring match on shop or owner name; an empty query matches every shop.
     */
    public List<Shop> searchShops(String query) {
        query = query.toLowerCase();
        List<Shop> results = new ArrayList<>();
        for(Shop shop : shops) {
            if(shop.getName().toLowerCase().contains(query)
                    || shop.getOwnerName().toLowerCase().contains(query)) {
                results.add(shop);
            }
        }
        return results;
    }

    public List<ShopItem> searchItems(String query, Player player) {
        query = query.toLowerCase();
        List<ShopItem> results = new ArrayList<>();
        for(ShopItem shopItem : getShopItems(ShopItem.ShopItemState.IN_PROGRESS)) {
            if(ItemUtils.formatItemName(shopItem.getItemStack(), player).toLowerCase().contains(query)
                    || shopItem.getOwnerName().toLowerCase().contains(query)) {
                results.add(shopItem);
            }
        }
        return results;
    }

    public void claimUnclaimedShopItem(Player player, WrappedShopElement element) {
        ShopItem shopItem = element.getShopItem();
        Shop shop = main.getShopManager().getShop(shopItem);
        ItemStack itemStack = shopItem.getItemStack();

        // A full inventory stops here before anything changes, so the lot stays in the shop.
        if(!InventoryUtils.canCarryItem(player, itemStack)) {
            if(Settings.enableGuiNotifications) {
                this.main.getMenuManager().openNotificationError(player, element, OpenGui.GuiType.NOTIFICATION_OTHER,
                        Lang.NOTIFICATION_CLAIM_FULLINVENTORY_TITLE.toString(),
                        Lang.NOTIFICATION_CLAIM_FULLINVENTORY_MESSAGE.toString(),
                        Lang.NOTIFICATION_CLAIM_FULLINVENTORY_DESC.toString(),
                        false);
            } else {
                player.closeInventory();
                player.sendMessage(Lang.NOTIFICATION_CLAIM_FULLINVENTORY_DESC.toMsg());
            }
            return;
        }

        // The lot is removed and saved before the stack is given, so once handed over it no longer
        // appears in the shop.
        shop.getAllShopItems().remove(shopItem);
        shop.save();

        if(Settings.enableGuiNotifications) {
            this.main.getMenuManager().openNotificationSuccess(player, element, OpenGui.GuiType.NOTIFICATION_OTHER,
                    Lang.NOTIFICATION_CLAIM_CLAIMED_TITLE.toString(),
                    Lang.NOTIFICATION_CLAIM_CLAIMED_MESSAGE.toString(),
                    Lang.NOTIFICATION_CLAIM_CLAIMED_DESC.toString()
                            .replace("%quantity%", String.valueOf(itemStack.getAmount()))
                            .replace("%item%", ItemUtils.formatItemName(itemStack, player)),
                    false);
        } else {
            player.closeInventory();
            player.sendMessage(Lang.NOTIFICATION_CLAIM_CLAIMED_DESC.toMsg()
                    .replace("%quantity%", String.valueOf(itemStack.getAmount()))
                    .replace("%item%", ItemUtils.formatItemName(itemStack, player)));
        }

        player.getInventory().addItem(itemStack);
        player.updateInventory();
    }

    private void handleSellItem(Player player, int quantity, double price, double taxToTake, Shop shop) {
        // Copy of the held item with its amount set to the quantity offered; the held stack itself
        // changes only further down.
        ItemStack itemStack = player.getItemInHand().clone();
        itemStack.setAmount(quantity);

        long currentTimeMillis = System.currentTimeMillis();
        // Duration is in minutes; 60 minutes puts the end 3,600,000 ms after now.
        long endTimeMillis = currentTimeMillis + Settings.shopItemDuration * 60 * 1000L;

        ShopItem shopItem = new ShopItem(
                player.getUniqueId(),
                ShopItem.ShopItemState.IN_PROGRESS,
                currentTimeMillis,
                endTimeMillis,
                itemStack,
                price,
                taxToTake);

        // Fired before the held amount is checked, so listeners also see attempts rejected just
        // below.
        CreateItemLotEvent createItemLotEvent = new CreateItemLotEvent(player, itemStack, quantity, price, shop);
        Bukkit.getPluginManager().callEvent(createItemLotEvent);

        ItemStack heldItem = player.getItemInHand();
        // Holding 64 and selling 16 leaves 48; selling all 64 swaps the hand for air; holding 10
        // and selling 16 stops with a message, with nothing taken and no tax withdrawn.
        if(heldItem.getAmount() < quantity) {
            player.sendMessage(Lang.MSG_PLAYERSHOP_SELL_TOOFEWITEM.toMsg()
                    .replace("%quantity%", String.valueOf(quantity))
                    .replace("%item%", ItemUtils.formatItemName(itemStack, player)));
            return;
        } else if(heldItem.getAmount() == quantity) {
            player.setItemInHand(new ItemStack(Material.AIR, 1));
        } else if(heldItem.getAmount() > quantity) {
            heldItem.setAmount(heldItem.getAmount() - quantity);
        }

        // The tax checked by the sell command is taken only now that the lot is put up.
        if(taxToTake > 0) {
            main.getEconomyManager().getEconomyProvider().withdraw(player, taxToTake);
            player.sendMessage(Lang.TAX_TAKEN.toMsg().replace("%tax%", ChatUtils.formatCurrencyString(taxToTake)));
        }

        shop.getAllShopItems().add(shopItem);
        shop.save();

        if(Settings.logToConsole || Settings.logToFile) {
            main.log(shopItem.formatPlaceholders(Settings.getLogMessageFormat("sell"), player));
        }

        // Broadcast only when enabled and the whole-lot price reaches the configured minimum.
        if(Settings.commandSellBroadcast
                && price >= Settings.commandSellBroadcastMinPrice) {
            Bukkit.broadcastMessage(Lang.MSG_PLAYERSHOP_SELL_BROADCAST.toMsg()
                    .replace("%player%", player.getName())
                    .replace("%item%", ItemUtils.formatItemName(itemStack, player))
                    .replace("%quantity%", String.valueOf(itemStack.getAmount()))
                    .replace("%price%", ChatUtils.formatCurrencyString(price)));
        }

        main.getSoundManager().playSound(player, SoundAction.SELL_ITEM);
        player.sendMessage(shopItem.formatPlaceholders(Lang.MSG_PLAYERSHOP_SELL_CREATED.toMsg(), player));
    }

    public void expireShopItem(Shop shop, ShopItem shopItem) {
        ExpireItemLotEvent expireItemLotEvent = new ExpireItemLotEvent(new WrappedShopElement(shop, shopItem));
        Bukkit.getPluginManager().callEvent(expireItemLotEvent);

        // The lot is not removed; it stays in the shop marked EXPIRED.
        shopItem.setState(ShopItem.ShopItemState.EXPIRED);
        shop.save();

        // A refund needs the setting on, a permissions provider, and an owner lacking the
        // tax-exempt permission but holding the refund one. It pays taxAmount times
        // taxRefundAmount, e.g. tax 10 at 0.5 refunds 5.
        boolean refundTax = Settings.taxRefundExpired
                && PlayerShopGuiPlugin.getPermissions() != null
                && !PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_EXEMPT)
                && PlayerShopGuiPlugin.getPermissions().playerHas(null, shopItem.getOwner(), Constants.PERMISSION_TAX_REFUND);
        if(refundTax) {
            main.getEconomyManager().getEconomyProvider().deposit(shopItem.getOwner(), shopItem.getTaxAmount() * Settings.taxRefundAmount);
        }

        // The refund is deposited even when the owner is offline; only the messages need them
        // online, which is when the cast to Player is made.
        if(shop.getOwner().isOnline()) {
            Player owner = (Player) shop.getOwner();
            owner.sendMessage(shopItem.formatPlaceholders(Lang.MSG_SHOPITEM_EXPIRED.toMsg(), owner));

            if(refundTax) owner.sendMessage(Lang.TAX_EXPIRED_REFUNDED.toMsg().replace("%tax%", ChatUtils.formatCurrencyString(shopItem.getTaxAmount() * Settings.taxRefundAmount)));
        }
    }

    public void doHeartbeat() {
        long currentTimeMillis = System.currentTimeMillis();

        for(Shop shop : shops) {
            // Iterates a copy of each shop's lot list so the loop is not disturbed if that list
            // changes while a lot expires.
            for (ShopItem shopItem : new ArrayList<>(shop.getAllShopItems())) {
                // A duration of zero or less turns expiry off; otherwise an IN_PROGRESS lot
                // expires once its end time is at or before now.
                if (Settings.shopItemDuration > 0 && shopItem.getState() == ShopItem.ShopItemState.IN_PROGRESS) {
                    if (shopItem.getEndTimestamp() <= currentTimeMillis) {
                        expireShopItem(shop, shopItem);
                    }
                }
            }
        }
    }
}
