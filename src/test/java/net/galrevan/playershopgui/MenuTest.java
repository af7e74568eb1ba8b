/*
 * Drives the shop menus as players would, by clicking slots and typing chat, and checks titles,
 * paging, buying, cancelling, claiming, searching, renaming, notifications, sounds and click
 * throttling. The lots helper starts the server with two sellers and 50 lots and leaves both main
 * menus open, so every test calls it first. act then replays a player's clicks and chat with a
 * pause after each and returns the printed menu. Money and lot state are read back from the
 * economy provider and shop manager to check what a purchase moved.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.playershopgui.shop.ShopItem;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    /**
     * Slot 45 holds the previous-page arrow and slot 53 the next-page arrow; a list shows each
     * arrow only when there is a page in that direction.
     */
    private static final String PREV = "45: ARROW x1 Previous Page", NEXT = "53: ARROW x1 Next Page";

    /** Alex sells Lot1..Lot48 (price = number), Bob 20 diamonds for 200 and 5 gold for 50; both have 1000 and the main menu open. */
    private void lots(Object... config) {
        // Raises the default listing limit to 100 so Alex can list all 48 lots. Any extra
        // key/value pairs are written afterwards, before start reads the config.
        configure("config.yml", "limits.default", 100);
        if (config.length > 0) configure("config.yml", config);
        start();
        List<String> lines = new ArrayList<>(List.of("wait 10", "join Alex", "join Bob", "wait 2"));
        for (String p : List.of("Alex", "Bob")) {
            lines.addAll(List.of("perm " + p + " playershopguiplus.playershop", "perm " + p + " playershopguiplus.playershop.sell", "money " + p + " 1000"));
        }
        // Lot i is one dirt named Lot<i> priced $i, so Lot1 is the oldest listing and Lot48 the
        // newest of Alex's.
        for (int i = 1; i <= 48; i++) lines.addAll(List.of("hold Alex DIRT 1 Lot" + i, "as Alex /playershop sell 1 " + i, "wait 1"));
        // Bob's diamonds cost $10 each and his gold $10 each. They are listed last, so gold is the
        // newest of all 50 lots.
        lines.addAll(List.of("hold Bob DIAMOND 20", "as Bob /playershop sell 20 200", "wait 1", "hold Bob GOLD_INGOT 5",
                "as Bob /playershop sell 5 50", "as Alex /playershop", "as Bob /playershop", "wait 10"));
        run(lines.toArray(String[]::new));
    }

    /** Each step is a slot (with an optional click type) clicked by the player, or a console line; then shows the menu. */
    private String act(String who, String... steps) {
        List<String> lines = new ArrayList<>();
        // A step starting with a digit becomes a click, so "2 RIGHT" becomes "click <who> 2
        // RIGHT"; anything else is sent as a console line. An empty step throws at charAt(0).
        for (String step : steps) lines.addAll(List.of(Character.isDigit(step.charAt(0)) ? "click " + who + " " + step : step, "wait 10"));
        lines.add("show " + who);
        return run(lines.toArray(String[]::new));
    }

    private double balance(String name) {
        // Reads the balance through the plug-in's economy provider, the same one purchases use.
        return PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider().getBalance(server.getPlayerExact(name));
    }

    @Test
    void mainMenuCountsTheLotsAndEachButtonOpensItsMenu() {
        lots();
        String main = run("show Alex");
        for (String counter : new String[] {"All Shops | Shops: 2", "All Items | Items for sale: 50", "Categories | Categories: 6",
                "Your Shop | Your items for sale: 48", "Unclaimed Items | Expired or cancelled: 0"}) {
            assertTrue(main.contains(counter), main);
        }
        String[][] buttons = {{"10", "All Shops"}, {"11", "All Items"}, {"12", "Categories"}, {"15", "Your Shop"}, {"16", "Unclaimed Items"}};
        for (String[] button : buttons) {
            String out = act("Alex", button[0]);
            // Each button opens a menu whose title stands on its own line. Slot 47 then returns to
            // the Player Shops main menu.
            assertTrue(out.contains("\n" + button[1] + "\n"), out);
            assertTrue(act("Alex", "47").contains("\nPlayer Shops\n"));
        }
        assertTrue(act("Alex", "13").contains("Enter the name of the shop to search."));
    }

    @Test
    void everyListPagesRefreshesGoesBackAndFlipsItsOrder() {
        lots("displayEmptyShops", true);
        List<String> joins = new ArrayList<>();
        // With empty shops shown, 44 more players bring All Shops to 46 entries, more than one
        // 45-slot page.
        for (int i = 1; i <= 44; i++) joins.add("join P" + i);
        run(joins.toArray(String[]::new));

        String items = act("Alex", "11");
        // Sorted newest first, gold is at slot 0, diamonds at 1, and slot k from 2 holds
        // Lot(50-k), so slot 44 holds Lot6.
        assertTrue(items.contains("\n0: GOLD_INGOT x5 ") && items.contains("\n44: DIRT x1 Lot6 ") && items.contains(NEXT), items);
        assertFalse(items.contains(PREV), items);
        String page2 = act("Alex", "53");
        // Page 2 holds the remaining Lot5 down to Lot1 at slots 0 to 4, and slot 5 is empty.
        assertTrue(page2.contains("\n4: DIRT x1 Lot1 ") && page2.contains(PREV), page2);
        assertFalse(page2.contains(NEXT) || page2.contains("\n5: DIRT"), page2);
        // Slot 45 returns to page 1 and slot 49 flips the order, so Lot1 is at slot 0 and Lot45 at
        // slot 44.
        String oldest = act("Alex", "45", "49");
        assertTrue(oldest.contains("\n0: DIRT x1 Lot1 ") && oldest.contains("\n44: DIRT x1 Lot45 ") && oldest.contains("Oldest -> Newest"), oldest);
        assertTrue(act("Alex", "49").contains("\n0: GOLD_INGOT x5 "));

        // Each row gives the menu that slot 47 should return to, then the steps that open a list
        // long enough for two pages.
        String[][] lists = {{"Player Shops", "10"}, {"Player Shops", "15"}, {"All Shops", "10", "0"}, {"Categories", "12", "23"},
                {"Player Shops", "14", "chat Alex alex"}, {"Player Shops", "16"}};
        for (String[] list : lists) {
            if (list[1].equals("16")) {
                // Cancelling all 48 of Alex's lots fills his unclaimed list so that it also spans
                // two pages.
                PlayerShopGuiPlugin.getInstance().getShopManager().getItemsSoldBy(server.getPlayerExact("Alex"), ShopItem.ShopItemState.IN_PROGRESS)
                        .forEach(lot -> lot.setState(ShopItem.ShopItemState.CANCELLED));
            }
            run("as Alex /playershop", "wait 10");
            String first = act("Alex", List.of(list).subList(1, list.length).toArray(String[]::new));
            // The title is the line just above slot 0. For "...\nAll Items\n0: GOLD..." it yields
            // "All Items"; starting the backward search one character before "\n0: " finds the
            // newline ahead of the title.
            String title = first.substring(first.lastIndexOf("\n", first.indexOf("\n0: ") - 1) + 1, first.indexOf("\n0: "));
            assertTrue(first.contains(NEXT) && !first.contains(PREV), first);
            String second = act("Alex", "53");
            assertTrue(second.contains(PREV) && !second.contains(NEXT) && second.contains("\n" + title + "\n"), second);
            assertTrue(act("Alex", "45").contains(NEXT));
            // Only lists with the sort chest at slot 49 are flipped, twice, to check both
            // directions.
            if (first.contains("49: CHEST")) {
                assertTrue(act("Alex", "49").contains("Oldest -> Newest"), title);
                assertTrue(act("Alex", "49").contains("Newest -> Oldest"), title);
            }
            // Slot 48 refreshes and must keep the player on page 2.
            String refreshed = act("Alex", "53", "48");
            assertTrue(refreshed.contains(PREV) && refreshed.contains("\n" + title + "\n"), refreshed);
            assertTrue(act("Alex", "47").contains("\n" + list[0] + "\n"), title);
        }
    }

    @Test
    void clickTypesBuyOrCancelAndOwnLotsCannotBeBought() {
        lots();
        act("Bob", "11");
        // Without the cancel-others permission, right and shift-right clicks on Alex's Lot48 leave
        // Bob on the list.
        assertTrue(act("Bob", "2 RIGHT", "2 SHIFT_RIGHT").contains("\nAll Items\n"));
        run("perm Bob playershopguiplus.cancelothers");
        assertTrue(act("Bob", "2 MIDDLE").contains("\n13: DIRT x1 Lot48 | Seller: Alex | Price: $48"));
        // Slot 23 leaves the confirmation menu without acting, which the final count of 50 lots
        // confirms.
        assertTrue(act("Bob", "23", "2 SHIFT_RIGHT").contains("\n13: DIRT x1 Lot48 | Seller: Alex | Price: $48"));
        assertTrue(act("Bob", "23", "0 RIGHT").contains("\n13: GOLD_INGOT x5 | Seller: Bob | Price: $50"));
        String own = act("Bob", "23", "0 LEFT");
        // A left click on his own gold is refused with a message and a sound.
        assertTrue(own.contains("Can't buy own item") && own.contains("[sound Bob] ENTITY_VILLAGER_NO"), own);
        // A left click on another seller's lot opens the buy menu, which also shows a quantity.
        assertTrue(act("Bob", "22", "2 LEFT").contains("\n13: DIRT x1 Lot48 | Seller: Alex | Quantity: 1 | Price: $48"));
        // None of the clicks above cancelled or bought anything.
        assertEquals(50, PlayerShopGuiPlugin.getInstance().getShopManager().getShopItems(ShopItem.ShopItemState.IN_PROGRESS).size());
    }

    @Test
    void buyMenuKeepsTheQuantityWithinTheLotAndConfirmMovesMoneyAndItems() {
        lots();
        act("Alex", "11");
        // The buy menu opens at the full 20. Slot 15 cannot raise it past 20, and every price is
        // quantity × $10.
        assertTrue(act("Alex", "1").contains("13: DIAMOND x20 | Seller: Bob | Quantity: 20 | Price: $200"));
        assertTrue(act("Alex", "15").contains("13: DIAMOND x20 | Seller: Bob | Quantity: 20 | Price: $200"));
        assertTrue(act("Alex", "10").contains("13: DIAMOND x10 | Seller: Bob | Quantity: 10 | Price: $100"));
        // The quantity never drops below 1. From 1, slot 16 brings it to 11, as the next line
        // shows.
        assertTrue(act("Alex", "10", "11").contains("13: DIAMOND x1 | Seller: Bob | Quantity: 1 | Price: $10"));
        assertTrue(act("Alex", "16").contains("13: DIAMOND x11 | Seller: Bob | Quantity: 11 | Price: $110"));

        String bought = act("Alex", "21");
        assertTrue(bought.contains("[Bob] Player shop > Alex bought 11 x Diamond from you for $110.")
                && bought.contains("You purchased 11 | x Diamond from Bob | for $110."), bought);
        // 11 diamonds at $10 take $110: Alex 1000 − 110 = 890 and Bob 1000 + 110 = 1110.
        assertEquals(890, balance("Alex"));
        assertEquals(1110, balance("Bob"));
        assertTrue(run("inventory Alex").contains("0*: DIAMOND x11"));
        // The lot keeps the other 9 diamonds at $90.
        assertTrue(act("Alex", "22").contains("\n1: DIAMOND x9 | Seller: Bob | Price: $90"));

        act("Alex", "1", "21");
        // Buying the remaining 9 for $90 leaves Alex with 890 − 90 = 800 and removes the diamond
        // lot, so Bob's shop holds only the gold.
        assertEquals(800, balance("Alex"));
        assertTrue(run("inventory Alex").contains("0*: DIAMOND x20"));
        assertTrue(act("Alex", "22").contains("\n1: DIRT x1 Lot48 "));
        assertEquals(1, PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(server.getPlayerExact("Bob")).getAllShopItems().size());
    }

    @Test
    void tooLittleMoneyOrAFullInventoryIsToldAndChangesNothing() {
        lots();
        run("money Alex 199");
        String poor = act("Alex", "11", "1", "21");
        // $199 is one short of the $200 for all 20 diamonds.
        assertTrue(poor.contains("Can't afford to buy the item. | You need $200 to buy 20 x Diamond."), poor);

        List<String> fill = new ArrayList<>(List.of("money Alex 1000", "close Alex"));
        // Fills Alex's inventory with full cobblestone stacks, one raw slot at a time, with his
        // menu closed, so no room is left for the purchase.
        for (int raw = 5; raw <= 40; raw++) {
            if (raw != 32) fill.addAll(List.of("hold Alex COBBLESTONE 64", "click Alex 32", "click Alex " + raw));
        }
        fill.addAll(List.of("hold Alex COBBLESTONE 64", "as Alex /playershop", "wait 10"));
        run(fill.toArray(String[]::new));
        String full = act("Alex", "11", "1", "21");
        assertTrue(full.contains("Your inventory is full | You don't have enough free space in your inventory."), full);

        // Neither failed purchase moved money, items or the lot.
        assertEquals(1000, balance("Alex"));
        assertEquals(1000, balance("Bob"));
        assertFalse(run("inventory Alex").contains("DIAMOND"));
        assertTrue(act("Alex", "22").contains("\n1: DIAMOND x20 | Seller: Bob | Price: $200"));
    }

    @Test
    void cancelledLotShowsUnderUnclaimedAndAClickGivesItBack() {
        lots();
        String cancelled = act("Bob", "11", "0 RIGHT", "21");
        assertTrue(cancelled.contains("Item lot cancelled\n") && cancelled.contains("[sound Bob] ENTITY_ITEM_PICKUP"), cancelled);
        // Index 1 is the gold because Bob listed the diamonds first.
        ShopItem gold = PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(server.getPlayerExact("Bob")).getAllShopItems().get(1);
        assertEquals(ShopItem.ShopItemState.CANCELLED, gold.getState());
        assertTrue(act("Bob", "22").contains("\n0: DIAMOND x20 "));

        assertTrue(act("Bob", "47").contains("Expired or cancelled: 1"));
        assertTrue(act("Bob", "16").contains("\n0: GOLD_INGOT x5 | Price: $50 | Click to claim"));
        assertTrue(act("Bob", "0").contains("You claimed 5 | x Gold Ingot."));
        assertTrue(run("inventory Bob").contains("GOLD_INGOT x5"));
        // Claiming gives the items back and removes the lot from the shop.
        assertFalse(PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(server.getPlayerExact("Bob")).getAllShopItems().contains(gold));
    }

    @Test
    void searchTakesTheNextChatLineAndShowsWhatOthersSaidAfterwards() {
        lots();
        String found = act("Alex", "13", "chat Bob hello there", "chat Alex bob");
        assertTrue(found.contains("Found Shops\n0: PLAYER_HEAD x1 Bob's shop "), found);
        // While Alex is typing a search, Bob's line reaches him only after it reaches Bob.
        assertTrue(found.indexOf("[Alex] <Bob> hello there") > found.indexOf("[Bob] <Bob> hello there"), found);
        assertFalse(found.contains("<Alex> bob"), found);
        assertTrue(act("Alex", "0").contains("Shop: Bob's shop\n0: GOLD_INGOT x5 "));

        // Slot 47 is clicked twice to get back to the main menu before slot 14 starts an item
        // search. The cancel word closes every menu and delivers the held "second" line, while
        // "hello there" is not delivered twice.
        String cancelled = act("Alex", "47", "47", "14", "chat Bob second", "chat Alex Cancel");
        assertTrue(cancelled.contains("[Alex] <Bob> second") && cancelled.contains("You've cancelled the item search.")
                && cancelled.endsWith("no menu open\n"), cancelled);
        assertFalse(cancelled.contains("hello there"), cancelled);
        assertTrue(run("chat Alex hi").contains("[Bob] <Alex> hi"));
    }

    @Test
    void renamingTheShopRefusesBannedNamesAndTellsOfTheCancelWord() {
        lots();
        run("perm Alex playershopguiplus.editshopname");
        // A name containing a banned word is refused and the old name stays.
        String banned = act("Alex", "15", "50", "chat Alex My ADMIN shop");
        assertTrue(banned.contains("Couldn't rename the shop"), banned);
        assertEquals("Alex's shop", PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(server.getPlayerExact("Alex")).getName());

        assertTrue(act("Alex", "22", "15", "50", "chat Alex Alex Emporium").contains("Shop name changed"));
        assertTrue(act("Alex", "22", "10").contains("0: PLAYER_HEAD x1 Alex Emporium | Owner: Alex"));
        assertTrue(act("Alex", "47", "15", "50", "chat Alex cancel").contains("[Alex] Player shop > You've cancelled the shop name edit."));
    }

    @Test
    void notificationsLeadBackToTheListEvenWhenTheLotIsGoneOrComeInChat() {
        lots();
        String bought = act("Alex", "10", "1", "0", "21");
        assertTrue(bought.contains("Item purchased\n") && bought.contains("[sound Alex] ENTITY_PLAYER_LEVELUP"), bought);
        assertTrue(act("Alex", "22").contains("Shop: Bob's shop\n0: DIAMOND x20 "));
        ShopItem diamonds = PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(server.getPlayerExact("Bob")).getAllShopItems().get(0);
        act("Alex", "0");
        // Expiring the lot while its buy menu is open makes the confirm show an expired notice
        // instead of buying it.
        diamonds.setState(ShopItem.ShopItemState.EXPIRED);
        assertTrue(act("Alex", "21").contains("Item expired\n"));
        String back = act("Alex", "22");
        assertTrue(back.contains("Shop: Bob's shop\n") && !back.contains("DIAMOND"), back);
        // Restores the lot so the chat-notification check below has something to buy.
        diamonds.setState(ShopItem.ShopItemState.IN_PROGRESS);

        // With GUI notifications off and only $10 on hand, the failure arrives as a chat message
        // and the menu closes.
        configure("config.yml", "enableGuiNotifications", false);
        run("perm Alex playershopguiplus.playershop.reload", "as Alex /playershop reload", "money Alex 10", "as Alex /playershop", "wait 10");
        String chat = act("Alex", "10", "1", "0", "21");
        assertTrue(chat.contains("[Alex] Player shop > You need $200 to buy 20 x Diamond.") && chat.endsWith("no menu open\n"), chat);
    }

    @Test
    void soundsAreReadFromTheConfigAndPlayed() {
        // Sets volume and pitch for the main-menu sound, an unknown sound for the items menu and a
        // different sound for the own-shop menu.
        lots("sounds.MAIN_MENU_OPEN.volume", 0.5, "sounds.MAIN_MENU_OPEN.pitch", 2, "sounds.ITEMS_MENU_OPEN.sound", "NO_SUCH_SOUND",
                "sounds.SHOP_OWN_MENU_OPEN.sound", "BLOCK_NOTE_BLOCK_PLING");
        assertTrue(output().contains("Unknown sound NO_SUCH_SOUND at sounds.ITEMS_MENU_OPEN"), output());
        assertTrue(output().contains("[sound Alex] BLOCK_CHEST_OPEN 0.5 2.0"), output());
        // The unknown sound is logged once at load and then plays nothing.
        assertFalse(act("Alex", "11").contains("[sound Alex]"));
        // A sound given without volume or pitch plays at 1.0 and 1.0.
        assertTrue(act("Alex", "47", "15").contains("[sound Alex] BLOCK_NOTE_BLOCK_PLING 1.0 1.0"));
    }

    @Test
    void aPageThatTheShrunkListNoLongerReachesShowsEmpty() {
        lots();
        // Page 2 of All Items holds Lot5 to Lot1.
        assertTrue(act("Bob", "11", "53").contains("\n0: DIRT x1 Lot5 "));
        List<ShopItem> alexLots = PlayerShopGuiPlugin.getInstance().getShopManager().getItemsSoldBy(server.getPlayerExact("Alex"), ShopItem.ShopItemState.IN_PROGRESS);
        // The six earliest lots, Lot1 to Lot6 as the last check shows, are cancelled, leaving 44
        // lots, which fit on one page.
        alexLots.subList(0, 6).forEach(lot -> lot.setState(ShopItem.ShopItemState.CANCELLED));
        String refreshed = act("Bob", "48");
        assertFalse(refreshed.contains("Exception"), refreshed);
        // Refreshing the now unreachable page 2 shows it empty, with only the previous arrow and
        // no error.
        assertTrue(refreshed.contains(PREV) && !refreshed.contains("\n0: DIRT"), refreshed);
        // The 44 remaining lots fill slots 0 to 43: gold, diamonds, then Lot48 down to Lot7.
        assertTrue(act("Bob", "45").contains("\n43: DIRT x1 Lot7 "));
    }

    @Test
    void aLotSoldWhileItsBuyMenuIsOpenSellsOnlyWhatIsLeft() {
        lots();
        run("join Cara", "wait 2", "perm Cara playershopguiplus.playershop", "money Cara 1000", "as Cara /playershop", "wait 10");
        act("Alex", "11", "1");
        // Cara buys 10 of the 20 diamonds while Alex's buy menu for the whole lot is still open.
        act("Cara", "11", "1", "10", "21");
        // Alex's confirm buys only the 10 left, for $100, leaving him 900.
        String rest = act("Alex", "21");
        assertTrue(rest.contains("[Bob] Player shop > Alex bought 10 x Diamond from you for $100."), rest);
        assertEquals(900, balance("Alex"));
        assertTrue(run("inventory Alex").contains("0*: DIAMOND x10"));

        act("Alex", "22", "0");
        // The diamonds are gone, so slot 0 now holds the $50 gold. Cara buys it while Alex has it
        // open: 1000 − 100 − 50 = 850.
        act("Cara", "22", "0", "21");
        String gone = act("Alex", "21");
        // Alex's confirm on the sold lot is refused as expired and charges nothing.
        assertTrue(gone.contains("Item expired"), gone);
        assertEquals(900, balance("Alex"));
        assertEquals(850, balance("Cara"));
    }

    @Test
    void clicksWithin200MsAreIgnored() {
        lots();
        act("Alex", "11", "1");
        // Two clicks with no wait between them count once, so 20 drops only to 10.
        String fast = run("click Alex 10", "click Alex 10", "wait 10", "show Alex");
        assertTrue(fast.contains("Quantity: 10 |"), fast);
        // A later click after a wait is accepted and brings 10 down to 1, the lowest quantity.
        assertTrue(act("Alex", "10").contains("Quantity: 1 |"));
    }
}
