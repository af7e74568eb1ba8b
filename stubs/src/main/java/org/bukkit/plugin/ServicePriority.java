// Stand-in for the Bukkit API: which of several providers of a service wins, Highest first.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
