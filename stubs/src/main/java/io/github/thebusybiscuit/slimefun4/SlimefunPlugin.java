// Stand-in for the Slimefun plug-in: offers the items of its items.yml.
package io.github.thebusybiscuit.slimefun4;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class SlimefunPlugin extends StandInItemPluginBase {
    public SlimefunPlugin() {
        super("COPPER_INGOT", "BRICK", "Copper Ingot", "MAGIC_LUMP_1", "GOLD_NUGGET", "Magical Lump I");
    }
}
