// Stand-in for the Bukkit API: the state of a block, here only as an item's block state.
package org.bukkit.block;

public interface BlockState {
    /**
     * Writes the state to its block; a state that belongs to an item and to no placed block has
     * none, and reports success.
     */
    boolean update();
}
