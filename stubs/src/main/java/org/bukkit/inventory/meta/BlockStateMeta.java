// Stand-in for the Bukkit API: the meta of an item that holds a block's state (spawners, shields).
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {
    boolean hasBlockState();

    /**
     * A copy of the state the item holds, or a new one of its material's kind.
     */
    BlockState getBlockState();

    void setBlockState(BlockState blockState);
}
