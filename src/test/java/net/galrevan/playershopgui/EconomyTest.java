/*
 * Runs one listing and purchase through each supported economy type, then checks that a missing
 * economy plugin disables the shop plugin, that a provider another plugin registers is used, that
 * balances must cover tax and price exactly, and PlayerPoints' whole-point rounding. Scripts move
 * players through run, and balances or CoinsPlugin's static map are read directly to see money
 * move. The custom case starts the server itself with an extra plugin folder and captures its
 * output.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.galrevan.playershopgui.provider.economy.EconomyProvider;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * SETUP gives Alex $50, 10 diamonds and sell permission, and Bob menu access; BUY is Bob's click
 * script to buy the lot.
 */
class EconomyTest extends ServerTest {
    private static final String[] SETUP = {"join Alex", "join Bob", "wait 5", "perm Alex playershopguiplus.playershop.sell",
            "perm Bob playershopguiplus.playershop", "money Alex 50", "hold Alex DIAMOND 10"};
    private static final String[] BUY = {"as Bob /playershop", "wait 5", "click Bob 11", "wait 10", "click Bob 0", "wait 10",
            "click Bob 21", "wait 5"};

    /**
     * Each row is the economy type, the plugin name passed to start beside Vault, and the currency
     * sign; Gringotts gets prefix G and TokenEnchant suffix ' TE' from config.
     */
    @ParameterizedTest
    @CsvSource({"VAULT, Vault, $", "GRINGOTTS, Gringotts, G", "PLAYER_POINTS, PlayerPoints, ' points'",
            "GEMS_ECONOMY, GemsEconomy, ''", "TOKEN_ENCHANT, TokenEnchant, ' TE'"})
    void aPurchaseMovesThePriceAndTheTaxIsTakenInThatEconomy(String type, String standIn, String sign) {
        configure("config.yml", "economy.type", type, "tax.tax", true, "economy.prefixes.GRINGOTTS", "G",
                "economy.suffixes.TOKEN_ENCHANT", " TE");
        String log = start("Vault", standIn);
        assertTrue(log.contains("Using " + standIn + " as economy provider."), log);

        String out = run(SETUP) + run("money Bob 500", "as Alex /playershop sell 10 100") + run(BUY);
        // Vault and Gringotts put the sign first and the rest after it: '$100', 'G100', '100
        // points', '100', '100 TE'; the tax of 20 takes the same form.
        String price = type.equals("VAULT") || type.equals("GRINGOTTS") ? sign + "100" : "100" + sign;
        String tax = price.replace("100", "20");
        assertTrue(out.contains("[Alex] Player shop > You have been charged " + tax + " as a result"), out);
        assertTrue(out.contains("[Alex] Player shop > Bob bought 10 x Diamond from you for " + price + "."), out);
        // Alex ends at 50 - 20 tax + 100 = 130, Bob at 500 - 100 = 400.
        assertEquals(130, balance("Alex"));
        assertEquals(400, balance("Bob"));
    }

    @Test
    void anEconomyWhosePluginIsMissingDisablesThePlugin() {
        // GemsEconomy is chosen, but start is given no plugin names here.
        configure("config.yml", "economy.type", "GEMS_ECONOMY");
        String log = start();

        assertTrue(log.contains("[WARNING] [PlayerShopGuiPlus] Failed to load configured economy, disabling the plugin."), log);
        assertFalse(PlayerShopGuiPlugin.getInstance().isEnabled());
        // Once disabled, the plugin's command is gone and the server answers Unknown command.
        assertTrue(run("join Alex", "as Alex /playershop").contains("[Alex] Unknown command."));
    }

    @Test
    void aCustomProviderRegisteredBeforeShopsLoadIsUsed() throws Exception {
        configure("config.yml", "economy.type", "CUSTOM", "tax.tax", true);
        Path dir = Files.createDirectories(serverDir.resolve("custom"));
        // A plugin.yml for Coins depending on PlayerShopGuiPlus, so Bukkit enables Coins after it
        // and Coins' onEnable can register with its economy manager.
        Files.writeString(dir.resolve("plugin.yml"), "name: Coins\nversion: 1\ndepend: [PlayerShopGuiPlus]\nmain: "
                + CoinsPlugin.class.getName() + "\n");
        File classes = new File(PlayerShopGuiPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts the server directly to add the Coins folder beside the plugin classes and capture
        // all output in a buffer.
        server = CraftServer.start(serverDir.toFile(), List.of(classes, dir.toFile()), List.of("Vault"),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        server.console("wait 5");
        for (String line : SETUP) server.console(line);
        // Seeds Alex's coins in the map the provider reads, so the 20 tax leaves 30.
        CoinsPlugin.balances.put(id("Alex"), 50.0);
        server.console("as Alex /playershop sell 10 100");

        String log = out.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("Registered custom economy provider 'Coins'."), log);
        assertTrue(log.contains("Using Coins as economy provider."), log);
        assertTrue(log.contains("You have been charged 20 coins as a result"), log);
        assertEquals(30, CoinsPlugin.balances.get(id("Alex")));
    }

    @Test
    void tooLittleMoneyIsRefusedAndExactlyEnoughIsAccepted() {
        configure("config.yml", "tax.tax", true);
        start();
        // Tax is 20 on 100, so with 19.99 Alex is 0.01 short.
        String out = run(SETUP) + run("money Alex 19.99", "as Alex /playershop sell 10 100");
        assertTrue(out.contains("You need $0.01 more to pay the tax."), out);
        // With exactly 20 the listing goes through and Alex ends at 0; Alex then quits, and Bob
        // with 99.99 cannot pay 100, so no money moves.
        out = run("money Alex 20", "as Alex /playershop sell 10 100", "quit Alex", "money Bob 99.99") + run(BUY) + run("show Bob");
        assertTrue(out.contains("Can't afford to buy the item."), out);
        assertEquals(0, balance("Alex"));
        assertEquals(99.99, balance("Bob"));

        // Bob closes the menu, gets exactly 100 and buys; Alex, offline, is paid 100 and Bob ends
        // at 0.
        out = run("close Bob", "money Bob 100") + run(BUY);
        assertTrue(out.contains("Bob bought 10 x Diamond from Alex for $100"), out);
        assertEquals(100, balance("Alex"));
        assertEquals(0, balance("Bob"));
    }

    @Test
    void playerPointsTakesAndGivesWholePoints() {
        configure("config.yml", "economy.type", "PLAYER_POINTS");
        start("Vault", "PlayerPoints");
        run("join Alex", "money Alex 10");
        EconomyProvider points = PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider();
        OfflinePlayer alex = Bukkit.getOfflinePlayer(id("Alex"));

        // 10 points cover 10 but not 10.5. Withdrawing 2.5 leaves 7, so 3 are taken; depositing
        // 2.4 onto 7 gives 9, so 2 are added: withdrawals round up and deposits round down.
        assertTrue(points.has(alex, 10));
        assertFalse(points.has(alex, 10.5));
        points.withdraw(alex, 2.5);
        assertEquals(7, points.getBalance(alex));
        points.deposit(alex, 2.4);
        assertEquals(9, points.getBalance(alex));
    }

    /**
     * Same offline-mode name-based UUID the server gives these players.
     */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private double balance(String name) {
        return PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider().getBalance(Bukkit.getOfflinePlayer(id(name)));
    }

    /**
     * Enabled through the plugin.yml written in the test; balances is static so the test can seed
     * and read it.
     */
    public static class CoinsPlugin extends JavaPlugin {
        static final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public void onEnable() {
            // Map-backed: an unknown player has 0, and has compares with no rounding.
            EconomyProvider coins = new EconomyProvider() {
                public String getName() {
                    return "Coins";
                }

                public boolean has(OfflinePlayer player, double amount) {
                    return getBalance(player) >= amount;
                }

                public double getBalance(OfflinePlayer player) {
                    return balances.getOrDefault(player.getUniqueId(), 0.0);
                }

                public void withdraw(OfflinePlayer player, double amount) {
                    balances.put(player.getUniqueId(), getBalance(player) - amount);
                }

                public void deposit(OfflinePlayer player, double amount) {
                    balances.put(player.getUniqueId(), getBalance(player) + amount);
                }
            };
            // This suffix makes the tax read '20 coins'.
            coins.setCurrencySuffix(" coins");
            PlayerShopGuiPlugin.getInstance().getEconomyManager().registerCustomEconomyProvider(coins);
        }
    }
}
