// Stand-in for the Bukkit API: runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    /**
     * False sends the command's usage to the sender.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
