// Stand-in for the HeadDatabase plug-in: offers the heads of its items.yml and fires
// DatabaseLoadEvent once the server has started (its first tick), as its database has loaded then.
package me.arcaniax.hdb;

import me.arcaniax.hdb.api.DatabaseLoadEvent;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_21_R1.StandInItemPluginBase;

public class HeadDatabasePlugin extends StandInItemPluginBase {
    public HeadDatabasePlugin() {
        super("1001", "PLAYER_HEAD", "Globe", "1002", "PLAYER_HEAD", "Present");
    }

    @Override
    public void onEnable() {
        super.onEnable();
        Bukkit.getScheduler().runTask(this, () -> Bukkit.getPluginManager().callEvent(new DatabaseLoadEvent()));
    }
}
