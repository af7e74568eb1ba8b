package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import net.galrevan.playershopgui.util.NmsUtils;
import net.galrevan.playershopgui.util.NmsVersion;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void enablesMakesItsFilesChoosesTheEconomyAndLoadsShops() {
        String log = start();

        assertTrue(log.contains("Using Vault as economy provider."), log);
        for (String file : new String[] {"config.yml", "menu.yml", "categories.yml", "lang.yml", "database.db"}) {
            assertTrue(dataFile(file).isFile(), file);
        }

        // The wait lines give the server ticks between the join, the command and the reading of
        // the menu.
        String menu = run("join Alex", "perm Alex playershopguiplus.playershop", "wait 5", "as Alex /playershop", "wait 5", "show Alex");
        assertTrue(menu.contains("All Shops | Shops: "), menu);
        // A fresh server folder has no unclaimed items, so the count must be 0.
        assertTrue(menu.contains("Unclaimed Items | Expired or cancelled: 0"), menu);
    }

    /** Paper from 1.20.5 on: the server's package has no version, so the Bukkit version gives it. */
    @Test
    void anUnversionedServerReadsItsMinorFromTheBukkitVersionAnd1_20AsRelease4() throws Exception {
        Server versioned = Bukkit.getServer();
        try {
            useServerOfVersion("1.21.1-R0.1-SNAPSHOT");
            assertTrue(NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_17) && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_21));
            useServerOfVersion("1.20.6-R0.1-SNAPSHOT");
            assertTrue(NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_20) && NmsUtils.isNmsVersionLowerThan(NmsVersion.v1_21));
            assertTrue(NmsUtils.isNmsReleaseVersionAtLeast(4));
        } finally {
            Bukkit.setServer(versioned);
            forgetVersion();
        }
    }

    private static void useServerOfVersion(String bukkitVersion) throws ReflectiveOperationException {
        // Every other Server method returns null, so only code that reads the Bukkit version can
        // run against this proxy.
        Bukkit.setServer((Server) Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[] {Server.class},
                (proxy, method, args) -> method.getName().equals("getBukkitVersion") ? bukkitVersion : null));
        forgetVersion();
    }

    private static void forgetVersion() throws ReflectiveOperationException {
        Field minor = NmsUtils.class.getDeclaredField("minor");
        minor.setAccessible(true);
        // Setting the static minor back to -1 lets the next check take its version from the server
        // that is set now.
        minor.setInt(null, -1);
    }
}
