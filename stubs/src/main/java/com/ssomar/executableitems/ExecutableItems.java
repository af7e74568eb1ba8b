// Stand-in for the ExecutableItems plug-in: offers the items of its items.yml, through SCore's
// ExecutableItemsAPI.
package com.ssomar.executableitems;

import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;
import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import java.util.Optional;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Every ExecutableItemInterface handed out here is a new Item built from an id, and its buildItem
 * ignores the creator argument, whereas ExecutableItems uses the creator when it builds the item.
 */
public class ExecutableItems extends StandInItemPluginBase implements ExecutableItemsManagerInterface {
    public ExecutableItems() {
        super("fire_sword", "GOLDEN_SWORD", "Fire Sword", "healing_orb", "SLIME_BALL", "Healing Orb");
    }

    @Override
    public Optional<ExecutableItemInterface> getExecutableItem(String id) {
        return hasStandInItem(id) ? Optional.of(new Item(id)) : Optional.empty();
    }

    @Override
    public Optional<ExecutableItemInterface> getExecutableItem(ItemStack item) {
        return Optional.ofNullable(getStandInItemId(item)).map(Item::new);
    }

    private class Item implements ExecutableItemInterface {
        private final String id;

        Item(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ItemStack buildItem(int quantity, Optional<Player> creator) {
            ItemStack item = buildStandInItem(id);
            item.setAmount(quantity);
            return item;
        }
    }
}
