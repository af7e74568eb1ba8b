// Stand-in for the CustomItems plug-in: offers the items of its items.yml.
package com.jojodmo.customitems;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class CustomItemsPlugin extends StandInItemPluginBase {
    public CustomItemsPlugin() {
        super("magic_wand", "STICK", "Magic Wand", "lucky_coin", "GOLD_NUGGET", "Lucky Coin");
    }
}
