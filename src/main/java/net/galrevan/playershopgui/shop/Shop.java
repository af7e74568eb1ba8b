package net.galrevan.playershopgui.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

/**
 * A player's shop: its lots of every state. Natural ordering is by name, ignoring case.
 */
public class Shop implements Comparable<Shop> {

    private int id;
    private String name;
    private UUID ownerUuid;
    private ArrayList<ShopItem> shopItems;

    public Shop(int id, String name, UUID ownerUuid, ArrayList<ShopItem> shopItems) {
        this.id = id;
        this.name = name;
        this.ownerUuid = ownerUuid;
        this.shopItems = shopItems;
    }

    @Override
    public int compareTo(Shop shop) {
        return String.CASE_INSENSITIVE_ORDER.compare(this.name, shop.getName());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public OfflinePlayer getOwner() {
        return Bukkit.getOfflinePlayer(ownerUuid);
    }

    public String getOwnerName() {
        String ownerName = getOwner().getName();
        return ownerName != null ? ownerName : Lang.SHOPITEM_SELLER_NONE.toString();
    }

    /**
     * The live list: changes to it are stored by save().
     */
    public ArrayList<ShopItem> getAllShopItems() {
        return shopItems;
    }

    public ArrayList<ShopItem> getShopItems(ShopItem.ShopItemState... states) {
        List<ShopItem.ShopItemState> shopItemStates = Arrays.asList(states);
        ArrayList<ShopItem> result = new ArrayList<>();
        for (ShopItem shopItem : shopItems) {
            if (shopItemStates.contains(shopItem.getState())) {
                result.add(shopItem);
            }
        }
        return result;
    }

    public void save() {
        PlayerShopGuiPlugin.getInstance().getDataManager().updateShop(this);
    }

    /**
     * %name% the shop name, %owner% the owner's name, %items% the number of lots on sale.
     */
    public String formatPlaceholders(String message) {
        message = message.replace("%name%", name);
        message = message.replace("%owner%", getOwnerName());
        message = message.replace("%items%", String.valueOf(getShopItems(ShopItem.ShopItemState.IN_PROGRESS).size()));
        return message;
    }

    /**
     * The owner's head; shared with other shops of the same owner, so callers clone it.
     */
    public ItemStack getPlayerShopPlaceholderItemStack() {
        return PlayerShopGuiPlugin.getInstance().getPlayerHeadCache().getPlayerHead(getOwnerName());
    }
}
