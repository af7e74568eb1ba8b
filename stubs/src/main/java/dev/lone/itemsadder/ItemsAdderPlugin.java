// Stand-in for the ItemsAdder plug-in: offers the items of its items.yml (ids namespace:id) and
// fires ItemsAdderLoadDataEvent once the server has started (its first tick), as its data has
// loaded then.
package dev.lone.itemsadder;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class ItemsAdderPlugin extends StandInItemPluginBase {
    public ItemsAdderPlugin() {
        super("iasurvival:ruby", "EMERALD", "Ruby", "iasurvival:crystal_pickaxe", "DIAMOND_PICKAXE", "Crystal Pickaxe");
    }

    @Override
    public void onEnable() {
        super.onEnable();
        Bukkit.getScheduler().runTask(this, () -> Bukkit.getPluginManager().callEvent(new ItemsAdderLoadDataEvent()));
    }
}
