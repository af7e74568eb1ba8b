// Stand-in for SCore's ExecutableItems API: one executable item.
package com.ssomar.score.api.executableitems.config;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface ExecutableItemInterface {
    String getId();

    ItemStack buildItem(int quantity, Optional<Player> creator);
}
