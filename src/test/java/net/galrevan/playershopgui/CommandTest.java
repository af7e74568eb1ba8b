/*
 * Drives the /playershop command and its sell, reload and player-name forms on a test server,
 * feeding console scripts through run and checking the text it returns by substring. Most tests
 * write config values before calling start, so the plugin reads them at load; the reload and
 * restart tests change files or restart mid-test instead. Listings are checked through the shop
 * manager via lots. One test calls the sell subcommand object directly to show it makes its own
 * checks. TimeUtils is also called directly to pin the duration wording.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.galrevan.playershopgui.core.BSubCommand;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.util.TimeUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_21_R1.command.CraftConsoleCommandSender;
import org.junit.jupiter.api.Test;

/**
 * Each test here calls start itself; run, start, configure, restart, output and server come from
 * ServerTest.
 */
class CommandTest extends ServerTest {
    /**
     * Console step granting Alex the sell permission only, not the menu one; reused wherever a
     * test needs Alex to list items.
     */
    private static final String SELLER = "perm Alex playershopguiplus.playershop.sell";

    /**
     * Asked afresh on each call, so it reflects lots added or changed since; the sell test relies
     * on index 0 being the first lot listed.
     */
    private List<ShopItem> lots() {
        return PlayerShopGuiPlugin.getInstance().getShopManager().getAllItemsSoldBy(server.getPlayerExact("Alex"));
    }

    /**
     * Each text is checked as a plain substring, so the order between texts is not checked; the
     * failure message carries the whole output.
     */
    private static void assertHas(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), text + " not in:\n" + out);
    }

    @Test
    void playershopOpensTheMainMenuWithPermissionOnly() {
        // Alex has no permission yet: the refusal goes to Alex and show reports no menu, while the
        // console running /playershop is turned away as not in game.
        start();
        assertHas(run("join Alex", "wait 5", "as Alex /playershop", "wait 5", "show Alex", "/playershop"),
                "[Alex] Player shop > You don't have access to do this.", "no menu open",
                "[console] Player shop > This command can be used only in the game.");
        // The base permission alone opens the main menu, and with nothing listed the own-shop
        // entry counts 0 items.
        assertHas(run("perm Alex playershopguiplus.playershop", "as Alex /playershop", "wait 20", "show Alex"),
                "Player Shops\n", "Your Shop | Your items for sale: 0");
    }

    @Test
    void sellListsPartOfTheHeldStackTellsTheSellerAndBroadcasts() {
        // These defaults apply when sell gets no arguments: of 10 held diamonds, selling 5 leaves
        // 5, then a bare sell lists 3 at $42 and leaves 2.
        configure("config.yml", "commandSell.broadcast", true, "defaultSettings.quantity", 3, "defaultSettings.price", 42);
        start();
        assertHas(run("join Alex", "wait 5", SELLER, "hold Alex DIAMOND 10", "as Alex /playershop sell 5 100", "inventory Alex"),
                "[Alex] Player shop > You put up 5 x Diamond for sale for $100.",
                "[broadcast] Player shop > Alex put up 5 x Diamond for sale for $100!", "0*: DIAMOND x5");
        assertHas(run("as Alex /playershop sell", "inventory Alex"),
                "[Alex] Player shop > You put up 3 x Diamond for sale for $42.", "0*: DIAMOND x2");
        // Both sells made lots; index 0 is the first, 5 diamonds at 100.
        assertEquals(2, lots().size());
        assertEquals(5, lots().get(0).getItemStack().getAmount());
        assertEquals(100, lots().get(0).getPrice());
    }

    @Test
    void sellRefusalsEachTellWhyAndListNothing() {
        // Bounds are quantity 2 to 64 and price 10 to 1000, one lot and one unclaimed item by
        // default and five lots for vip; with '.' as grouping separator the maximum price reads
        // 1.000.
        configure("config.yml", "minSettings.quantity", 2, "minSettings.price", 10, "maxSettings.quantity", 64,
                "maxSettings.price", 1000, "limits.default", 1, "limits.vip", 5, "unclaimedLimits.default", 1,
                "numberFormat.decimalSeparator", ",", "numberFormat.groupingSeparator", ".");
        start();
        // Nothing is held yet, so the hand check fires before any argument check.
        assertHas(run("join Alex", "wait 5", SELLER, "as Alex /playershop sell 5 100"), "You must hold an item in your hand to sell it.");
        run("hold Alex DIAMOND 10");
        // Pairs of arguments and expected reply: quantity must be a whole number above zero (2.5
        // fails), price a number above zero, then each is held to its bounds (9.5 parses but is
        // below 10), and last the 10 held diamonds turn away a quantity of 11.
        String[] refusals = {
                "x 100", "Invalid quantity specified.",
                "0 100", "Invalid quantity specified.",
                "2.5 100", "Invalid quantity specified.",
                "5 abc", "Invalid price specified.",
                "5 -1", "Invalid price specified.",
                "1 100", "Too small quantity specified. You have to specify at least 2.",
                "65 100", "Too high quantity specified. You can't specify more than 64.",
                "5 9.5", "Too small price specified. You have to specify at least 10.",
                "5 1001", "Too high price specified. You can't specify more than 1.000.",
                "11 100", "You need at least 11 x Diamond to sell it."};
        // Steps by two so refusals[i] is the arguments and refusals[i + 1] the reply.
        for (int i = 0; i < refusals.length; i += 2) {
            assertHas(run("as Alex /playershop sell " + refusals[i]), "[Alex] Player shop > " + refusals[i + 1]);
        }
        // All ten refusals left the stack at 10; bedrock then passes the quantity and price checks
        // but is not a sellable item.
        assertHas(run("inventory Alex", "hold Alex BEDROCK 10", "as Alex /playershop sell 5 100"),
                "0*: DIAMOND x10", "You can't put up this item for sale.");
        assertTrue(lots().isEmpty());

        // With diamonds held again, this sell takes the one lot the default limit of 1 allows, so
        // the next is refused.
        run("hold Alex DIAMOND 10", "as Alex /playershop sell 5 100");
        assertHas(run("as Alex /playershop sell 5 100"), "You can't sell more than 1 items at the same time.");
        // Marking the lot expired in memory and granting vip lifts the lot limit to 5, but the one
        // expired item now meets the unclaimed limit of 1, so the sell is refused and Alex keeps
        // the remaining 5 diamonds.
        lots().get(0).setState(ShopItem.ShopItemState.EXPIRED);
        assertHas(run("perm Alex playershopguiplus.limit.vip", "as Alex /playershop sell 5 100", "inventory Alex"),
                "Please claim your expired/unclaimed items first.", "0*: DIAMOND x5");
        assertEquals(1, lots().size());
    }

    @Test
    void taxIsTakenOnlyForAListedSaleAndToldOrTheSaleRefused() {
        // A 0.2 rate makes the tax on a $100 price $20.
        configure("config.yml", "tax.tax", true, "tax.taxAmount", 0.2);
        start();
        // Alex has $10 of the $20 tax, so the reply names the $10 shortfall and nothing is listed.
        assertHas(run("join Alex", "wait 5", SELLER, "hold Alex DIAMOND 10", "money Alex 10", "as Alex /playershop sell 5 100"),
                "You do not have enough money to be able to post your item! You need $10 more to pay the tax.");
        assertTrue(lots().isEmpty());
        String out = run("money Alex 30", "as Alex /playershop sell 12 100", "as Alex /playershop sell 5 100");
        assertHas(out, "You need at least 12 x Diamond to sell it.");
        // indexOf equal to lastIndexOf means the charge message appears once, so the refused
        // 12-diamond sell took no tax, and the charge comes before the listing message; the
        // balance left is 30 - 20 = 10.
        assertTrue(out.indexOf("You have been charged $20 as a result") == out.lastIndexOf("You have been charged")
                && out.indexOf("You have been charged") < out.indexOf("You put up 5 x Diamond"), out);
        assertEquals(10, PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider()
                .getBalance(server.getPlayerExact("Alex")), 1e-9);
        assertEquals(1, lots().size());
    }

    @Test
    void reloadRereadsEveryFileForAPlayerWithItsPermission() {
        start();
        // Alex holds the menu and sell permissions but not reload, which is refused.
        assertHas(run("join Alex", "wait 5", "perm Alex playershopguiplus.playershop", SELLER, "hold Alex DIAMOND 10",
                "as Alex /playershop reload"), "You don't have access to do this.");
        // All four files change while the server runs; only the reload that follows brings them
        // in.
        configure("config.yml", "minSettings.quantity", 3);
        configure("lang.yml", "MSG.PLAYERSHOP.RELOAD.RELOADED", "Fresh files!");
        configure("menu.yml", "menu.main.name", "Market");
        configure("categories.yml", "categories.tools.name", "Gear");
        // After reload come the new lang text, the new minimum of 3 turning away a sell of 2, and
        // the new menu title; the category manager then holds the renamed category.
        assertHas(run("perm Alex playershopguiplus.playershop.reload", "as Alex /playershop reload",
                "as Alex /playershop sell 2 100", "as Alex /playershop", "wait 20", "show Alex"),
                "[Alex] Player shop > Fresh files!", "You have to specify at least 3.", "Market\n");
        assertTrue(PlayerShopGuiPlugin.getInstance().getCategoryManager().getCategories().stream()
                .anyMatch(c -> c.getName().equals("Gear")));
    }

    @Test
    void playershopNameOpensThatPlayersShopOnlineOrOffline() {
        start();
        // Permission for opening another player's shop by name.
        String bob = "perm Bob playershopguiplus.playershop.player";
        assertHas(run("join Alex", "wait 5", "join Bob", "wait 5", "as Bob /playershop Alex"), "[Bob] Player shop > You don't have access to do this.");
        assertHas(run(bob, "as Bob /playershop Alex", "wait 20", "show Bob"), "Shop: Alex's shop\n");
        // Alex goes offline and the server restarts, so the shop Bob opens next must come from
        // stored data.
        run("quit Alex");
        restart();
        assertHas(run("join Bob", "wait 5", bob, "as Bob /playershop Alex", "wait 20", "show Bob"), "Shop: Alex's shop\n");
        // A name with no shop gives its own reply instead of a menu.
        assertHas(run("as Bob /playershop Nobody", "wait 20"), "[Bob] Player shop > No shop found by that player name.");
    }

    @Test
    void gameModesAndWorldsAreRefusedUnlessBypassed() {
        // The nether is disabled for shops; the bypass permissions are granted one at a time
        // below.
        configure("config.yml", "disableInWorlds", List.of("world_nether"));
        start();
        String mode = "You can't access player shops when in the spectator gamemode.";
        String world = "Player shops have been disabled in this world.";
        run("join Alex", "wait 5", "perm Alex playershopguiplus.playershop", SELLER, "hold Alex DIAMOND 10");
        run("gamemode Alex SPECTATOR");
        // Split with limit -1 keeps trailing empty parts, so length - 1 counts each occurrence,
        // even one at the very end; both the menu and the sell are refused.
        assertEquals(2, run("as Alex /playershop", "as Alex /playershop sell 5 100").split(mode, -1).length - 1);
        // The gamemode bypass alone lets a 1-diamond sell through while Alex is still in
        // spectator.
        assertHas(run("perm Alex playershopguiplus.bypassgamemode", "as Alex /playershop sell 1 100"), "You put up 1 x Diamond");
        run("gamemode Alex SURVIVAL", "world Alex world_nether");
        // Back in survival but in the nether, both commands now fail the world check.
        assertEquals(2, run("as Alex /playershop", "as Alex /playershop sell 5 100").split(world, -1).length - 1);
        assertHas(run("perm Alex playershopguiplus.bypassworld", "as Alex /playershop sell 1 100"), "You put up 1 x Diamond");
        // Only the two bypassed sells were listed.
        assertEquals(2, lots().size());
    }

    @Test
    void subcommandChecksPermissionPlayerGameModeAndWorldItself() {
        configure("config.yml", "disableInWorlds", List.of("world_nether"));
        start();
        // Calls execute on the subcommand object directly, so any refusal seen comes from the
        // subcommand's own checks.
        BSubCommand sell = PlayerShopGuiPlugin.getInstance().getCmdPlayerShop().cmdPlayerShopSell;
        String[] args = {"sell", "5", "100"};
        CommandSender console = new CraftConsoleCommandSender(server);
        run("join Alex", "wait 5", "hold Alex DIAMOND 10");
        CommandSender alex = server.getPlayerExact("Alex");
        // Each step adds one condition so the next check is the one that fails: console sender,
        // then Alex without sell permission, then spectator, then gamemode bypass while in the
        // nether. Parts joined by ';' run as separate console steps.
        String[][] steps = {
                {"wait 1", "[console] Player shop > This command can be used only in the game."},
                {"gamemode Alex SPECTATOR", "[Alex] Player shop > You don't have access to do this."},
                {SELLER, "You can't access player shops when in the spectator gamemode."},
                {"perm Alex playershopguiplus.bypassgamemode;world Alex world_nether", "Player shops have been disabled in this world."}};
        for (String[] step : steps) {
            run(step[0].split(";"));
            // Only the text this call adds, after the mark, is searched.
            int mark = output().length();
            // The reference comparison picks the console sender for the first step only.
            sell.execute(step == steps[0] ? console : alex, args);
            assertHas(output().substring(mark), step[1]);
        }
        // None of the four calls listed anything.
        assertTrue(lots().isEmpty());
    }

    @Test
    void durationAndTimeLeftReadInWordsOrShortForms() {
        // A duration of 90 minutes is 5400 seconds, which reaches the hour unit as 1 hour with
        // 1800 seconds over, so it reads as less than 2 hours; the time left, just under that,
        // reads the same.
        configure("config.yml", "useShortDateFormats", false, "shopItemDuration", 90);
        configure("lang.yml", "MSG.PLAYERSHOP.SELL.CREATED", "Listed for %duration%, %timeleft% left.");
        start();
        assertHas(run("join Alex", "wait 5", SELLER, "hold Alex DIAMOND 10", "as Alex /playershop sell 5 100"),
                "Listed for less than 2 hours, less than 2 hours left.");
        // 60 s is exactly 1 minute in the singular, 1209600 s exactly 2 weeks, 59 s stays in
        // seconds, and both 0 and -5 give the now text.
        assertEquals("1 minute|2 weeks|59 seconds|now|now", String.join("|", TimeUtils.getTimeString(60),
                TimeUtils.getTimeString(1209600), TimeUtils.getTimeString(59), TimeUtils.getTimeString(0), TimeUtils.getTimeString(-5)));
        configure("config.yml", "useShortDateFormats", true);
        // After reload the short forms apply to new lots, and since format reads the setting on
        // every call, the direct calls change too.
        assertHas(run("perm Alex playershopguiplus.playershop.reload", "as Alex /playershop reload", "as Alex /playershop sell 5 100"),
                "Listed for less than 2h, less than 2h left.");
        assertEquals("1m|2w", TimeUtils.getTimeString(60) + "|" + TimeUtils.getTimeString(1209600));
    }
}
