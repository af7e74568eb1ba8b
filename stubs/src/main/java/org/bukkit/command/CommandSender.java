// Stand-in for the Bukkit API: whoever runs a command and is sent messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
