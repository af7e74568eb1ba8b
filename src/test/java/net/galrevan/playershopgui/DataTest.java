/*
 * Checks what the plugin stores and how lot changes spread: shops and player data across restarts,
 * SQLite and MySQL storage, expiry, tax refunds, the log file, events sent to other plugins, a
 * failed insert, odd stored states and category matching. Tests script players through run, read
 * stored state from the shop manager, and sometimes move lot end times or edit the SQLite file
 * directly to force a case. The MySQL case runs only when something answers on localhost:3306, and
 * it drops its tables before and after. Balances are read through the active economy provider by
 * offline-player UUID.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.database.MySqlDataManager;
import net.galrevan.playershopgui.database.SqliteDataManager;
import net.galrevan.playershopgui.event.CreateItemLotEvent;
import net.galrevan.playershopgui.event.ExpireItemLotEvent;
import net.galrevan.playershopgui.event.PurchaseItemLotEvent;
import net.galrevan.playershopgui.shop.Shop;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.shop.ShopItem.ShopItemState;
import net.galrevan.playershopgui.shop.ShopManager;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The shops and balance helpers look up the plugin instance on each call, so they follow restarts.
 */
class DataTest extends ServerTest {
    /**
     * Used only to drop the test tables; the plugin gets its database name, user and password
     * through config.
     */
    private static final String MYSQL = "jdbc:mysql://localhost:3306/playershop";
    /**
     * Bob opens the menu and clicks through to a purchase; the tax refund test splices extra
     * clicks in before the final click.
     */
    private static final String[] BUY_GOLD = {"as Bob /playershop", "wait 10", "click Bob 11", "wait 10", "click Bob 0", "wait 10",
            "click Bob 21", "wait 5"};

    @Test
    void aJoiningPlayerGetsANamedStoredShopAndIsReadBackOnTheNextStart() {
        // '&a' becomes the section-sign colour code and %player% the player's name.
        configure("config.yml", "defaultShopName", "&a%player% Market");
        start();
        run("wait 10", "join Alex", "wait 10");
        Shop shop = shops().getPlayerShop(id("Alex"));
        assertEquals("§aAlex Market", shop.getName());
        // A positive id shows the shop row was stored.
        assertTrue(shop.getId() > 0);
        // Kept to compare after restart; an equal value shows the stored registration time was
        // read back.
        long registered = PlayerShopGuiPlugin.getInstance().getPlayerManager().getPlayerData(Bukkit.getPlayer("Alex")).getRegistered();

        restart();
        run("wait 10", "join Alex", "wait 10");
        // Joining again after restart neither adds a second shop nor changes its id.
        assertEquals(1, shops().getAllShops().size());
        assertEquals(shop.getId(), shops().getPlayerShop(id("Alex")).getId());
        assertEquals(registered, PlayerShopGuiPlugin.getInstance().getPlayerManager().getPlayerData(Bukkit.getPlayer("Alex")).getRegistered());
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void aListedLotIsThereAfterANewStart(String type) throws Exception {
        // Skipped when nothing listens on port 3306; the tables are dropped first so no earlier
        // rows remain, and the prefixed table names are set in config.
        if (type.equals("MYSQL")) {
            assumeTrue(mySqlAnswers(), "no MySQL server on localhost:3306");
            dropMySqlTables();
            configure("config.yml", "database.type", "MYSQL", "database.mySQLDatabase", "playershop", "database.mySQLUser",
                    "playershop", "database.mySQLPassword", "playershop", "database.tableNames.players", "datatest_players",
                    "database.tableNames.shops", "datatest_shops");
        }
        // finally stops the server and then drops the MySQL tables, so cleanup runs even when an
        // assertion fails.
        try {
            configure("config.yml", "tax.tax", true);
            start();
            run("wait 10", "join Alex", "wait 10", "perm Alex playershopguiplus.playershop.sell", "money Alex 100",
                    "hold Alex DIAMOND 10", "as Alex /playershop sell 10 100", "wait 5");
            restart();
            run("wait 10");
            // Confirms the configured type picked the matching data manager.
            assertEquals(type.equals("MYSQL") ? MySqlDataManager.class : SqliteDataManager.class,
                    PlayerShopGuiPlugin.getInstance().getDataManager().getClass());

            // Asking for every state finds the lot whatever state it was reloaded in.
            List<ShopItem> lots = shops().getShopItems(ShopItemState.values());
            assertEquals(1, lots.size());
            ShopItem lot = lots.get(0);
            assertEquals(ShopItemState.IN_PROGRESS, lot.getState());
            assertEquals(100, lot.getPrice());
            // Tax was on at the default rate, which gives 20 on a price of 100, and the amount
            // comes back from storage.
            assertEquals(20, lot.getTaxAmount());
            assertEquals(id("Alex"), lot.getOwnerUuid());
            assertEquals(Material.DIAMOND, lot.getItemStack().getType());
            assertEquals(10, lot.getItemStack().getAmount());
            // getShop maps the lot back to its owner's shop.
            assertEquals(id("Alex"), shops().getShop(lot).getOwnerUuid());
        } finally {
            if (type.equals("MYSQL")) {
                stop();
                dropMySqlTables();
            }
        }
    }

    @Test
    void anExpiredLotIsMarkedTheOwnerToldAndTheTaxRefundedWithThePermission() {
        // Duration 1 minute; the tax refund on expiry needs the refund permission, which only Alex
        // gets.
        configure("config.yml", "shopItemDuration", 1, "tax.tax", true, "tax.refund.expired", true);
        start();
        run("wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop.sell",
                "perm Bob playershopguiplus.playershop.sell", "perm Alex playershopguiplus.tax.refund", "money Alex 100",
                "money Bob 100", "hold Alex DIAMOND 10", "as Alex /playershop sell 10 100", "hold Bob STICK 1",
                "as Bob /playershop sell 1 50");
        List<ShopItem> lots = shops().getShopItems(ShopItemState.IN_PROGRESS);
        assertEquals(2, lots.size());
        for (ShopItem lot : lots) {
            // One minute is 60,000 ms; the end is then moved 1 s into the past so expiry needs no
            // real minute.
            assertEquals(60_000, lot.getEndTimestamp() - lot.getStartTimestamp());
            lot.setEndTimestamp(System.currentTimeMillis() - 1000);
        }

        // The wait gives the expiry check time to run.
        String out = run("wait 40");
        assertEquals(2, shops().getShopItems(ShopItemState.EXPIRED).size());
        assertTrue(out.contains("[Alex] Player shop > Your sale offer (10 x Diamond) has expired."), out);
        assertTrue(out.contains("[Alex] Player shop > You have been refunded $20 as a result of your item expiring."), out);
        assertTrue(out.contains("[Bob] Player shop > Your sale offer (1 x Stick) has expired."), out);
        assertFalse(out.contains("[Bob] Player shop > You have been refunded"), out);
        // Alex paid $20 tax on 100 and got it back, ending at 100; Bob paid $10 on 50 and, without
        // the permission, stays at 90.
        assertEquals(100, balance("Alex"));
        assertEquals(90, balance("Bob"));
    }

    @Test
    void aPurchaseRefundsItsShareOfTheTaxTheLotKeepsTheRestAndALotWithoutTaxRefundsNothing() {
        configure("config.yml", "tax.tax", true, "tax.refund.purchase", true, "tax.refund.cancelled", true);
        // players re-grants permissions after each start; cancel is Alex's click script that
        // cancels a listed lot.
        String[] players = {"wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop",
                "perm Alex playershopguiplus.playershop.sell", "perm Alex playershopguiplus.tax.refund", "perm Bob playershopguiplus.playershop"};
        String[] cancel = {"as Alex /playershop", "wait 5", "click Alex 15", "wait 10", "click Alex 0 RIGHT", "wait 10", "click Alex 21", "wait 5"};
        start();
        run(players);
        // 10 diamonds for $50 is $5 each, with $10 tax at the default rate.
        run("money Alex 100", "money Bob 100", "hold Alex DIAMOND 10", "as Alex /playershop sell 10 50");
        List<String> buyThree = new ArrayList<>(List.of(BUY_GOLD));
        // Adding at index 6 puts seven extra slot-11 click pairs before the final click; the
        // balances below show the result is a purchase of 3 diamonds.
        for (int i = 0; i < 7; i++) buyThree.addAll(6, List.of("click Bob 11", "wait 5"));
        String out = run(buyThree.toArray(String[]::new));
        // Bob buys 3 of 10, so 3/10 of the $10 tax, $3, is refunded and $7 stays on the lot.
        assertTrue(out.contains("[Alex] Player shop > You have been refunded $3 as a result of the successful sale."), out);
        assertEquals(7, shops().getShopItems(ShopItemState.IN_PROGRESS).get(0).getTaxAmount(), 1e-9);

        restart();
        run(players);
        run(cancel);
        // Cancelling after a restart refunds the stored $7: Alex has 100 - 10 + 15 + 3 + 7 = 115,
        // Bob 100 - 15 = 85.
        assertEquals(115, balance("Alex"), 1e-9);
        assertEquals(85, balance("Bob"), 1e-9);

        stop();
        // With tax off, the new lot costs nothing and its cancel refunds nothing, so Alex stays at
        // 115.
        configure("config.yml", "tax.tax", false);
        start();
        run(players);
        run("hold Alex DIAMOND 10", "as Alex /playershop sell 10 50");
        run(cancel);
        assertEquals(115, balance("Alex"), 1e-9);
    }

    @Test
    void anOpenListMenuShowsALotListedMeanwhileWithAutoRefresh() {
        // Bob's list menu is open before the lot exists; with auto-refresh the open menu must show
        // it without being reopened.
        configure("config.yml", "autoRefresh", true);
        start();
        run("wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop.sell",
                "perm Bob playershopguiplus.playershop", "as Bob /playershop", "wait 5", "click Bob 11", "wait 5");
        assertFalse(run("show Bob").contains("GOLD_INGOT"));

        String out = run("hold Alex GOLD_INGOT 5", "as Alex /playershop sell 5 30", "wait 25", "show Bob");
        assertTrue(out.contains("0: GOLD_INGOT x5 | Seller: Alex | Price: $30"), out);
    }

    @Test
    void aSaleAPurchaseAndACancelEachAddADatedLineToShopsLog() throws Exception {
        // Entries go to the file only.
        configure("config.yml", "log.toFile", true, "log.toConsole", false);
        start();
        run("wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop",
                "perm Alex playershopguiplus.playershop.sell", "perm Bob playershopguiplus.playershop", "money Bob 100",
                "hold Alex DIAMOND 1", "as Alex /playershop sell 1 10", "wait 1", "hold Alex GOLD_INGOT 5", "as Alex /playershop sell 5 30");
        run(BUY_GOLD);
        // Alex's click script cancels the remaining diamond lot.
        run("as Alex /playershop", "wait 5", "click Alex 15", "wait 10", "click Alex 0 RIGHT", "wait 10", "click Alex 21", "wait 5");
        stop();

        String log = Files.readString(dataFile("shops.log").toPath());
        // (?m) makes ^ and $ match at each line, so each entry must be a whole line: a bracketed
        // yyyy/MM/dd HH:mm:ss stamp, the plugin tag, then the text, with $ in prices escaped.
        String date = "(?m)^\\[\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d] \\[PlayerShopGuiPlus] ";
        for (String line : new String[] {"Alex put up 1 x Diamond for sale for \\$10", "Bob bought 5 x Gold Ingot from Alex for \\$30",
                "Alex cancelled Alex's 1 x Diamond sold for \\$10"}) {
            assertTrue(Pattern.compile(date + line + "$").matcher(log).find(), line + "\n" + log);
        }
    }

    @Test
    void lotEventsReachAnotherPluginsListenerAndACancelledPurchaseDoesNothing() {
        start();
        // Registered under this plugin so it receives lot events, recorded in arrival order.
        LotListener listener = new LotListener();
        Bukkit.getPluginManager().registerEvents(listener, PlayerShopGuiPlugin.getInstance());
        run("wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop.sell",
                "perm Bob playershopguiplus.playershop", "money Bob 100", "hold Alex DIAMOND 1", "as Alex /playershop sell 1 10", "wait 1",
                "hold Alex GOLD_INGOT 5", "as Alex /playershop sell 5 30");
        // Index 0 is the diamond lot's creation, 1 the gold lot's.
        CreateItemLotEvent created = (CreateItemLotEvent) listener.events.get(1);
        assertEquals("Alex", created.getPlayer().getName());
        assertEquals(5, created.getQuantity());
        assertEquals(30, created.getPrice());
        assertEquals(shops().getPlayerShop(id("Alex")), created.getShop());

        // With cancelPurchases set, the purchase event still fires at index 2 but nothing happens:
        // both lots stay, Bob keeps 100 and gets no gold.
        listener.cancelPurchases = true;
        run(BUY_GOLD);
        PurchaseItemLotEvent purchase = (PurchaseItemLotEvent) listener.events.get(2);
        assertEquals("Bob", purchase.getBuyer().getName());
        assertEquals(id("Alex"), purchase.getSeller().getUniqueId());
        assertEquals(Material.GOLD_INGOT, purchase.getItemStack().getType());
        assertEquals(2, shops().getShopItems(ShopItemState.IN_PROGRESS).size());
        assertEquals(100, balance("Bob"));
        assertFalse(run("inventory Bob").contains("GOLD_INGOT"));

        listener.cancelPurchases = false;
        // Clicking the final slot again with cancelling off completes the buy, leaving Bob 100 -
        // 30 = 70.
        run("click Bob 21", "wait 5");
        assertEquals(70, balance("Bob"));
        // The gold lot is sold, so the one lot left in progress is the diamond.
        ShopItem diamond = shops().getShopItems(ShopItemState.IN_PROGRESS).get(0);
        diamond.setEndTimestamp(System.currentTimeMillis() - 1000);
        run("wait 30");
        // Five events: two creations, the cancelled and the completed purchase, and the diamond's
        // expiry at index 4.
        assertEquals(5, listener.events.size(), listener.events.toString());
        assertEquals(diamond, ((ExpireItemLotEvent) listener.events.get(4)).getWrappedShopElement().getShopItem());
    }

    @Test
    void aFailedShopInsertLeavesThePlayerWithoutAShopUntilTheNextJoin() {
        start();
        run("wait 10");
        // With the shops table dropped, storing the shop on join fails.
        PlayerShopGuiPlugin.getInstance().getDataManager().executeQuery("DROP TABLE shops");
        String out = run("join Alex", "wait 10");
        assertTrue(out.contains("[Alex] Player shop > Error occured, please contact the server owner."), out);
        assertNull(shops().getPlayerShop(id("Alex")));
        assertTrue(shops().getAllShops().isEmpty());

        // setup makes the tables again, and the next join then stores a shop.
        PlayerShopGuiPlugin.getInstance().getDataManager().setup();
        run("quit Alex", "join Alex", "wait 10");
        assertTrue(shops().getPlayerShop(id("Alex")).getId() > 0);
    }

    @Test
    void storedStatesAreReadIgnoringCaseAndAnUnknownOneStillLetsShopsLoad() throws Exception {
        start();
        run("wait 10", "join Alex", "join Bob", "wait 10", "perm Alex playershopguiplus.playershop.sell",
                "hold Alex DIAMOND 1", "as Alex /playershop sell 1 10", "wait 5");
        stop();
        // Edits the SQLite file while the server is stopped. Bob's row (id 2) gets a copy of row
        // 1's items with the state set to SOLD; this runs before Alex's update, which rewrites row
        // 1's IN_PROGRESS as lowercase expired and would leave nothing to copy and replace.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dataFile("database.db"));
             PreparedStatement alex = db.prepareStatement("UPDATE shops SET shopItems = replace(shopItems, 'IN_PROGRESS', ?) WHERE id = 1");
             PreparedStatement bob = db.prepareStatement("UPDATE shops SET shopItems = (SELECT replace(shopItems, 'IN_PROGRESS', ?) FROM shops WHERE id = 1) WHERE id = 2")) {
            bob.setString(1, "SOLD");
            bob.executeUpdate();
            alex.setString(1, "expired");
            alex.executeUpdate();
        }

        // Loading must finish despite Bob's altered row, and Alex's lowercase state must read as
        // EXPIRED and count as unclaimed.
        start();
        String out = run("wait 10", "join Alex", "wait 10", "perm Alex playershopguiplus.playershop", "as Alex /playershop", "wait 5", "show Alex");
        assertTrue(shops().areShopsLoaded());
        assertTrue(out.contains("Unclaimed Items | Expired or cancelled: 1"), out);
        assertEquals(ShopItemState.EXPIRED, shops().getPlayerShop(id("Alex")).getAllShopItems().get(0).getState());
    }

    @Test
    void theDefaultCategoryTakesWhatNoOtherClaimsAndACategoryWithoutItemsIsSkippedAlone() {
        // With its item list removed, the tools category is skipped with a warning while five
        // others stay.
        configure("categories.yml", "categories.tools.items", null);
        String log = start();
        assertTrue(log.contains("No items found in category tools in categories.yml!"), log);
        List<Category> categories = PlayerShopGuiPlugin.getInstance().getCategoryManager().getCategories();
        assertEquals(5, categories.size());

        run("wait 10", "join Alex", "wait 10", "perm Alex playershopguiplus.playershop.sell", "hold Alex STICK 5",
                "as Alex /playershop sell 5 30", "hold Alex DIAMOND 1", "as Alex /playershop sell 1 10");
        for (Category category : categories) {
            List<ShopItem> lots = shops().getItemsFromCategory(category, ShopItemState.IN_PROGRESS);
            // The stick falls to Other and the diamond to Minerals; every other category must stay
            // empty.
            String expected = category.getName().equals("Other") ? "STICK" : category.getName().equals("Minerals") ? "DIAMOND" : "";
            assertEquals(expected, lots.isEmpty() ? "" : lots.get(0).getItemStack().getType().name(), category.getName());
            assertTrue(lots.size() <= 1);
        }
    }

    private static ShopManager shops() {
        return PlayerShopGuiPlugin.getInstance().getShopManager();
    }

    /**
     * The UUID an offline-mode server gives a name: a name-based UUID of 'OfflinePlayer:' plus the
     * name in UTF-8.
     */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads through the active economy provider by offline player, so it works after a restart or
     * a quit.
     */
    private static double balance(String name) {
        return PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider().getBalance(Bukkit.getOfflinePlayer(id(name)));
    }

    /**
     * Any failure to open a TCP connection counts as no server; the socket is closed at once.
     */
    private static boolean mySqlAnswers() {
        try (Socket socket = new Socket("localhost", 3306)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * IF EXISTS lets this run before the tables were ever made.
     */
    private static void dropMySqlTables() throws Exception {
        try (Connection db = DriverManager.getConnection(MYSQL, "playershop", "playershop"); Statement statement = db.createStatement()) {
            statement.executeUpdate("DROP TABLE IF EXISTS datatest_players, datatest_shops");
        }
    }

    /**
     * Public and static so an instance can be registered as a listener; events keeps arrival order
     * and cancelPurchases decides whether purchases are cancelled.
     */
    public static class LotListener implements Listener {
        final List<Event> events = new ArrayList<>();
        boolean cancelPurchases;

        @EventHandler
        public void onCreate(CreateItemLotEvent event) {
            events.add(event);
        }

        @EventHandler
        public void onPurchase(PurchaseItemLotEvent event) {
            events.add(event);
            event.setCancelled(cancelPurchases);
        }

        @EventHandler
        public void onExpire(ExpireItemLotEvent event) {
            events.add(event);
        }
    }
}
