// Stand-in server's own hook, not part of the Bukkit API: a stand-in chat plug-in that the
// console lines `deluxechat NAME TEXT` and `townychat NAME TEXT` hand a chat line to, which it
// fires as its own chat event.
package org.bukkit.craftbukkit.v1_21_R1;

import org.bukkit.entity.Player;

public interface StandInChatPlugin {
    void standInChat(Player player, String message);
}
