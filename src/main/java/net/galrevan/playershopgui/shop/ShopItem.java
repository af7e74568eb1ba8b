/*
 * Holds one listed lot: the owner's UUID, a lifecycle state, start and end times in epoch
 * milliseconds, the offered ItemStack, its whole-stack price and the tax charged at listing.
 * Sorting lots orders them by end time, soonest first. formatPlaceholders turns these fields into
 * message text, and addLore runs each lore line through it before fixing colours, then writes the
 * new meta back onto the given item.
 */
package net.galrevan.playershopgui.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.ItemUtils;
import net.galrevan.playershopgui.util.TimeUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopItem implements Comparable<ShopItem> {

    private UUID ownerUuid;
    private ShopItemState state;
    /**
     * Both timestamps are epoch milliseconds; formatPlaceholders divides their differences by 1000
     * to get seconds.
     */
    private long startTimestamp;
    private long endTimestamp;
    private ItemStack itemStack;
    /**
     * Price for the whole stack, not per unit; getPrice(int) scales it to part of the stack.
     */
    private double price;
    /**
     * Tax charged when the lot was listed; a refund on expiry pays a fraction of this amount.
     */
    private double taxAmount;

    public ShopItem() {}

    public ShopItem(UUID ownerUuid,
                    ShopItemState state,
                    long startTimestamp,
                    long endTimestamp,
                    ItemStack itemStack,
                    double price,
                    double taxAmount) {
        this.ownerUuid = ownerUuid;
        this.state = state;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.itemStack = itemStack;
        this.price = price;
        this.taxAmount = taxAmount;
    }

    /**
     * Orders by end timestamp only, so two lots ending in the same millisecond compare as equal.
     */
    @Override
    public int compareTo(ShopItem shopItem) {
        return Long.compare(this.endTimestamp, shopItem.getEndTimestamp());
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public ShopItemState getState() {
        return state;
    }

    public void setState(ShopItemState state) {
        this.state = state;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Scales the stack price linearly; the cast keeps the division in floating point, so 16 of a
     * 64-item stack priced 32 gives 16 / 64 * 32 = 8 rather than 0.
     */
    public double getPrice(int quantity) {
        return (double) quantity / itemStack.getAmount() * price;
    }

    /**
     * Returns null when there is no owner UUID or the server knows no name for it; otherwise the
     * offline-player handle.
     */
    public OfflinePlayer getOwner() {
        if(ownerUuid == null) return null;
        if(Bukkit.getOfflinePlayer(ownerUuid) == null) return null;
        if(Bukkit.getOfflinePlayer(ownerUuid).getName() == null) return null;
        return Bukkit.getOfflinePlayer(ownerUuid);
    }

    public String getOwnerName() {
        return getOwner() != null ? getOwner().getName() : Lang.SHOPITEM_SELLER_NONE.toString();
    }

    public String formatPlaceholders(String message, Player player) {
        // Read once so %timeleft% is measured against one moment; once the end has passed it
        // receives a negative value. For start 0 and end 3,600,000, %duration% receives 3600
        // seconds.
        long currentTimestamp = System.currentTimeMillis();
        message = message.replace("%owner%", getOwnerName());
        message = message.replace("%start%", Settings.formatDate(startTimestamp));
        message = message.replace("%end%", Settings.formatDate(endTimestamp));
        message = message.replace("%quantity%", String.valueOf(itemStack.getAmount()));
        message = message.replace("%item%", ItemUtils.formatItemName(itemStack, player));
        message = message.replace("%price%", ChatUtils.formatCurrencyString(price));
        message = message.replace("%duration%", TimeUtils.getTimeString((endTimestamp - startTimestamp) / 1000));
        message = message.replace("%timeleft%", TimeUtils.getTimeString((endTimestamp - currentTimestamp) / 1000));
        message = message.replace("%taxamount%", ChatUtils.formatCurrencyString(taxAmount));
        return message;
    }

    /**
     * Keeps existing lore first unless clearPreviousLore is set, then appends each given line with
     * placeholders replaced and colours fixed; an item without meta is left unchanged.
     */
    public void addLore(ItemStack item, List<String> loreLines, Player player, boolean clearPreviousLore) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();

        if(meta == null) return;

        if(!clearPreviousLore) {
            if(meta.hasLore()) lore.addAll(meta.getLore());
        }

        for(String s : loreLines) {
            s = formatPlaceholders(s, player);
            s = ChatUtils.fixColors(s);
            lore.add(s);
        }
        meta.setLore(lore);

        // getItemMeta hands out a copy, so the edited lore only reaches the item once the meta is
        // set back.
        item.setItemMeta(meta);
    }

    /**
     * Replaces every occurrence in each lore line; an item without lore is left unchanged.
     */
    public void replaceLorePlaceholder(ItemStack item, String placeholder, String value) {
        ItemMeta meta = item.getItemMeta();

        if(!meta.hasLore()) return;

        List<String> lore = new ArrayList<>();

        for(String s : meta.getLore()) {
            lore.add(s.replace(placeholder, value));
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    /**
     * The heartbeat moves overdue IN_PROGRESS lots to EXPIRED; item search and the non-empty shop
     * check consider only IN_PROGRESS.
     */
    public static enum ShopItemState {
        IN_PROGRESS,
        PURCHASED,
        EXPIRED,
        CANCELLED;
    }
}
