// Stand-in for the Oraxen plug-in: offers the items of its items.yml.
package io.th0rgal.oraxen;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class OraxenPlugin extends StandInItemPluginBase {
    public OraxenPlugin() {
        super("ruby", "RED_DYE", "Ruby", "amethyst_sword", "DIAMOND_SWORD", "Amethyst Sword");
    }
}
