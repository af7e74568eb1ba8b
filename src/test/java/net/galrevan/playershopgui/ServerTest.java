package net.galrevan.playershopgui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.galrevan.playershopgui.database.Callback;
import net.galrevan.playershopgui.database.DataManager;
import net.galrevan.playershopgui.player.PlayerData;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the stand-in server loads it, in a server folder of its own, and drives it
 * through console lines.
 */
public abstract class ServerTest {
    @TempDir
    protected Path serverDir;
    protected CraftServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private List<String> standInPlugins = List.of("Vault");

    /** Starts the server with these stand-in plug-ins (none given: Vault) and waits for its first ticks. */
    protected String start(String... standIns) {
        if (standIns.length > 0) standInPlugins = Arrays.asList(standIns);
        int mark = output.size();
        File classes;
        try {
            classes = new File(PlayerShopGuiPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server = CraftServer.start(serverDir.toFile(), List.of(classes), standInPlugins,
                new PrintStream(output, true, StandardCharsets.UTF_8));
        server.console("wait 5");
        return since(mark);
    }

    protected String restart() {
        stop();
        return start();
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        int mark = output.size();
        for (String line : lines) server.console(line);
        return since(mark);
    }

    /** Sets values of a file in the plug-in's folder (made from the bundled one when absent) before the next start. */
    protected void configure(String file, Object... pathsAndValues) {
        File f = dataFile(file);
        if (!f.exists()) {
            start();
            stop();
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(f);
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        try {
            config.save(f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected File dataFile(String name) {
        return serverDir.resolve("plugins").resolve("PlayerShopGuiPlus").resolve(name).toFile();
    }

    protected String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    private String since(int mark) {
        return new String(Arrays.copyOfRange(output.toByteArray(), mark, output.size()), StandardCharsets.UTF_8);
    }

    @AfterEach
    protected void stop() {
        // onDisable doesn't wait for the database thread: a read queued behind its writes does, so a restart reads them.
        DataManager data = server == null || PlayerShopGuiPlugin.getInstance() == null ? null : PlayerShopGuiPlugin.getInstance().getDataManager();
        if (data != null) {
            CompletableFuture<PlayerData> written = new CompletableFuture<>();
            data.retrievePlayerData("", new Callback<>() {
                public void onSuccess(PlayerData response) {
                    written.complete(response);
                }

                public void onFailure(PlayerData response) {
                    written.complete(response);
                }
            });
            written.completeOnTimeout(null, 30, TimeUnit.SECONDS).join();
        }
        if (server != null) server.shutdown();
        server = null;
    }
}
