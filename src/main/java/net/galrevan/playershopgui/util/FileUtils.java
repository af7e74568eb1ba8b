package net.galrevan.playershopgui.util;

import java.io.File;
import java.io.IOException;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;

public class FileUtils {

    /**
     * A file in the plugin's data folder, created (with the folder) when it does not exist yet.
     */
    public static File loadFile(String name) {
        File file = new File(PlayerShopGuiPlugin.getInstance().getDataFolder(), name);

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
