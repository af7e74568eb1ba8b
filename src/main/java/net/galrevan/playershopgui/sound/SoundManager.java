/*
 * Reads each SoundAction's sound settings from the main config into a map, and plays the
 * configured sound to a player on request. playSound gives no sound until loadSounds has run, and
 * each later call to loadSounds replaces the whole map.
 */
package net.galrevan.playershopgui.sound;

import java.util.EnumMap;
import java.util.Map;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Sounds of the sound actions, read from config.yml: sounds.ACTION.sound (a Bukkit sound name),
 * .volume and .pitch (both 1 when absent). An action with no sound, or an unknown one, is silent.
 */
public class SoundManager {
    private final PlayerShopGuiPlugin main;
    /**
     * Starts empty, so every action is silent before the first load.
     */
    private Map<SoundAction, ConfiguredSound> sounds = new EnumMap<>(SoundAction.class);

    public SoundManager(PlayerShopGuiPlugin main) {
        this.main = main;
    }

    public void loadSounds() {
        FileConfiguration config = main.getConfigMain().getConfig();
        // The sounds are built in a fresh map and swapped in at the end, so a reload replaces the
        // old entries instead of adding to them: an action dropped from the config goes silent.
        Map<SoundAction, ConfiguredSound> loaded = new EnumMap<>(SoundAction.class);

        for (SoundAction action : SoundAction.values()) {
            String path = "sounds." + action.name();
            String soundName = config.getString(path + ".sound");
            if (soundName == null || soundName.isEmpty()) {
                continue;
            }

            try {
                // The name is upper-cased, so entity_villager_yes matches ENTITY_VILLAGER_YES. A
                // name Bukkit does not know throws, and that action stays silent. Volume and pitch
                // are read as doubles, default to 1 and are cast to float.
                Sound sound = Sound.valueOf(soundName.toUpperCase());
                loaded.put(action, new ConfiguredSound(sound, (float) config.getDouble(path + ".volume", 1), (float) config.getDouble(path + ".pitch", 1)));
            } catch (IllegalArgumentException e) {
                main.warning("Unknown sound " + soundName + " at " + path + ", no sound will be played");
            }
        }
        sounds = loaded;
    }

    public void playSound(Player player, SoundAction action) {
        ConfiguredSound configured = sounds.get(action);
        if (configured != null) {
            // Player.playSound is heard only by this player, at their current location.
            player.playSound(player.getLocation(), configured.sound, configured.volume, configured.pitch);
        }
    }

    private record ConfiguredSound(Sound sound, float volume, float pitch) {
    }
}
