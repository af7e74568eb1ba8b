// Stand-in for the CrackShot plug-in: offers the weapons of its items.yml, by weapon title.
package com.shampaggon.crackshot;

import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class CrackShotPlugin extends StandInItemPluginBase {
    public CrackShotPlugin() {
        super("AK-47", "IRON_HOE", "AK-47", "Deagle", "GOLDEN_HOE", "Desert Eagle");
    }
}
