// Stand-in for the SCore plug-in: the library plug-in whose API (ExecutableItemsAPI) reaches
// ExecutableItems; the plug-in itself has nothing to do here.
package com.ssomar.score;

import org.bukkit.plugin.java.JavaPlugin;

public class SCore extends JavaPlugin {
}
