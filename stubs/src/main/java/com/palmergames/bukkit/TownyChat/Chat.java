// Stand-in for the TownyChat plug-in: a chat line fires AsyncChatHookEvent off the main thread
// and, unless a listener cancels it, goes to every player.
package com.palmergames.bukkit.TownyChat;

import com.palmergames.bukkit.TownyChat.events.AsyncChatHookEvent;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_21_R1.StandInChatPlugin;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Chat extends JavaPlugin implements StandInChatPlugin {
    @Override
    public void standInChat(Player player, String message) {
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            AsyncChatHookEvent event = new AsyncChatHookEvent(player, message);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                Bukkit.broadcastMessage("<" + player.getDisplayName() + "> " + event.getMessage());
            }
        });
    }
}
