package net.galrevan.playershopgui.util;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Server version checks, read from the CraftBukkit package of the server class
 * (e.g. org.bukkit.craftbukkit.v1_20_R3 is minor 20, release 3), or from the Bukkit version where
 * that package has none (Paper from 1.20.5 on), and head skins.
 */
public class NmsUtils {

    private static int minor = -1;
    private static int release = -1;

    private static void loadVersion() {
        if (minor != -1) return;

        String[] packageParts = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
        if (packageParts.length < 4) {
            // 1.21.1-R0.1-SNAPSHOT is minor 21. A 1.20 server without a versioned package is 1.20.5
            // or 1.20.6, which is release 4 (v1_20_R4).
            minor = Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
            release = 4;
            return;
        }
        // v1_20_R3 splits into v1, 20 and R3.
        String[] parts = packageParts[3].split("_");
        minor = Integer.parseInt(parts[1]);
        release = Integer.parseInt(parts[2].substring(1));
    }

    public static boolean isNmsVersionAtLeast(NmsVersion version) {
        loadVersion();
        return minor >= version.getMinor();
    }

    public static boolean isNmsVersionLowerThan(NmsVersion version) {
        loadVersion();
        return minor < version.getMinor();
    }

    /**
     * Compares only the release part (R3 of v1_20_R3), so callers check the minor version too.
     */
    public static boolean isNmsReleaseVersionAtLeast(int releaseVersion) {
        loadVersion();
        return release >= releaseVersion;
    }

    /**
     * Puts a profile holding the Base64 skin as its "textures" property into the head's meta.
     * The profile id comes from the skin, so the same skin always gives equal items. From 1.20.5
     * on the meta holds a ResolvableProfile made from it (found by type: Spigot's names are
     * obfuscated).
     */
    @SneakyThrows
    public static ItemStack setHeadSkin(ItemStack itemStack, String base64) {
        ItemMeta meta = itemStack.getItemMeta();

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8)), "");
        profile.getProperties().put("textures", new Property("textures", base64));

        Field profileField = meta.getClass().getDeclaredField("profile");
        profileField.setAccessible(true);
        profileField.set(meta, profileField.getType() == GameProfile.class ? profile
                : profileField.getType().getDeclaredConstructor(GameProfile.class).newInstance(profile));

        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * The Base64 skin of a head, or null when it has no profile or no skin.
     */
    @SneakyThrows
    public static String getHeadSkin(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();

        Field profileField = meta.getClass().getDeclaredField("profile");
        profileField.setAccessible(true);
        Object profile = profileField.get(meta);
        if (profile == null) return null;
        if (!(profile instanceof GameProfile)) {
            // A ResolvableProfile (1.20.5 and later) keeps the GameProfile in a field of that type.
            for (Field field : profile.getClass().getDeclaredFields()) {
                if (field.getType() == GameProfile.class) {
                    field.setAccessible(true);
                    profile = field.get(profile);
                    break;
                }
            }
        }

        Collection<Property> textures = ((GameProfile) profile).getProperties().get("textures");
        return textures.isEmpty() ? null : textures.iterator().next().getValue();
    }
}
