// Stand-in for the Bukkit API: a world, known here only by its name.
package org.bukkit;

public interface World {
    String getName();
}
