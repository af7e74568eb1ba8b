// Stand-in for the Bukkit API: runs tasks on the main thread, counted in ticks (20 a second), or
// on other threads.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * On the main thread at the next tick.
     */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /**
     * On the main thread after that many ticks (at least one).
     */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /**
     * On the main thread after delay ticks, then every period ticks until cancelled.
     */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);

    /**
     * True only while the task's code is running on some thread.
     */
    boolean isCurrentlyRunning(int taskId);
}
