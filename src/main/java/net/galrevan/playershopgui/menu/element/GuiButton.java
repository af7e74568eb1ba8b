package net.galrevan.playershopgui.menu.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A configured menu button. The buttons of a menu are shared by every player who opens it, so the
 * methods that change the item return a changed copy and leave this button as it was.
 */
public class GuiButton {
    private final String id;
    private final ItemStack itemStack;
    private final int value;
    private final int slot;

    public GuiButton(String id, ItemStack itemStack, int value, int slot) {
        this.id = id;
        this.itemStack = itemStack;
        this.value = value;
        this.slot = slot;
    }

    public String getId() {
        return id;
    }

    /**
     * The amount a quantity button adds or takes away.
     */
    public int getValue() {
        return value;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Replaces the placeholder in the name and every lore line of the copy.
     */
    public GuiButton replacePlaceholder(String placeholder, String replacement) {
        return copyWithMeta(meta -> {
            if (meta.hasDisplayName()) {
                meta.setDisplayName(meta.getDisplayName().replace(placeholder, replacement));
            }
            if (meta.hasLore()) {
                List<String> lore = new ArrayList<>();
                for (String line : meta.getLore()) {
                    lore.add(line.replace(placeholder, replacement));
                }
                meta.setLore(lore);
            }
        });
    }

    /**
     * Only a player head takes the owner; any other item is copied unchanged.
     */
    public GuiButton setSkullOwner(String owner) {
        return copyWithMeta(meta -> {
            if (ItemUtils.isPlayerHead(itemStack)) {
                ((SkullMeta) meta).setOwner(owner);
            }
        });
    }

    public GuiButton setName(String name) {
        return copyWithMeta(meta -> meta.setDisplayName(name));
    }

    public GuiButton setLore(List<String> lore) {
        return copyWithMeta(meta -> meta.setLore(lore));
    }

    public void setInInventory(Inventory inventory) {
        inventory.setItem(slot, itemStack.clone());
    }

    private GuiButton copyWithMeta(Consumer<ItemMeta> change) {
        ItemStack copy = itemStack.clone();
        ItemMeta meta = copy.getItemMeta();
        change.accept(meta);
        copy.setItemMeta(meta);
        return new GuiButton(id, copy, value, slot);
    }
}
