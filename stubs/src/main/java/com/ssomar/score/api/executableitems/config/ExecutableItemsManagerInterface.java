// Stand-in for SCore's ExecutableItems API: items by id or by item stack.
package com.ssomar.score.api.executableitems.config;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;

public interface ExecutableItemsManagerInterface {
    Optional<ExecutableItemInterface> getExecutableItem(String id);

    Optional<ExecutableItemInterface> getExecutableItem(ItemStack item);
}
