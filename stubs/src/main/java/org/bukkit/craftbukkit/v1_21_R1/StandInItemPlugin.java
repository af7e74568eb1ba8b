// Stand-in server's own hook, not part of the Bukkit API: a stand-in item plug-in that the
// console line `give NAME PLUGIN ID` asks for one of the items it offers.
package org.bukkit.craftbukkit.v1_21_R1;

import org.bukkit.inventory.ItemStack;

public interface StandInItemPlugin {
    /**
     * The item with this id, built and marked as the plug-in builds it, or null when it offers none.
     */
    ItemStack giveStandInItem(String id);
}
