// Stand-in for the DeluxeChat plug-in: a chat line fires DeluxeChatEvent off the main thread and,
// unless a listener cancels it, goes to every player.
package me.clip.deluxechat;

import me.clip.deluxechat.events.DeluxeChatEvent;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_21_R1.StandInChatPlugin;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DeluxeChat extends JavaPlugin implements StandInChatPlugin {
    @Override
    public void standInChat(Player player, String message) {
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            DeluxeChatEvent event = new DeluxeChatEvent(player, message);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                Bukkit.broadcastMessage("<" + player.getDisplayName() + "> " + event.getChatMessage());
            }
        });
    }
}
