/*
 * Starts the test server with chosen companion plug-ins and checks that the shop hooks into each
 * of them end to end. Every test first writes config and item files and then calls start, which
 * returns the startup log. It then drives players with run scripts and asserts on the returned
 * text or on the live plug-in's managers. The item-provider tests share writeItems. That helper
 * lays down an items.yml in the companion plug-in's folder before start, so those files must exist
 * before the server boots. The chat tests check that text typed through a chat plug-in still
 * reaches the shop's waiting prompts.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import net.galrevan.playershopgui.item.ItemManager;
import net.galrevan.playershopgui.provider.item.ItemsAdderItemProvider;
import net.galrevan.playershopgui.util.ItemUtils;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class IntegrationTest extends ServerTest {
    /**
     * Shared opening script: let the server settle, join Alex, grant him the open, sell and
     * rename-shop permissions, then wait again before any shop command is sent.
     */
    private static final String[] SELLER = {"wait 10", "join Alex", "perm Alex playershopguiplus.playershop",
            "perm Alex playershopguiplus.playershop.sell", "perm Alex playershopguiplus.editshopname", "wait 5"};

    @ParameterizedTest
    @CsvSource({"HeadDatabase, PLAYER_HEAD, 1001, 1002, headDatabase=1001, headDatabase=1002",
            "MMOItems, IRON_SWORD, SWORD:CUTLASS, SWORD:TWIN, mmoItems.type=SWORD;mmoItems.id=CUTLASS, mmoItems.type=SWORD;mmoItems.id=TWIN",
            "CrackShot, IRON_HOE, AK-47, Twin, crackShot=AK-47, crackShot=Twin",
            "Oraxen, RED_DYE, ruby, twin, oraxen=ruby, oraxen=twin",
            "CustomItems, STICK, magic_wand, twin, customItems=magic_wand, customItems=twin",
            "Brewery, POTION, Beer, Wine, brewery.recipe=Beer, brewery.recipe=Beer;brewery.quality=5",
            "ExecutableItems, GOLDEN_SWORD, fire_sword, twin, executableItems=fire_sword, executableItems=twin",
            "ItemsAdder, EMERALD, iasurvival:ruby, iasurvival:twin, itemsAdder=iasurvival:ruby, itemsAdder=iasurvival:twin",
            "Slimefun, BRICK, COPPER_INGOT, TWIN, slimefun=COPPER_INGOT, slimefun=TWIN"})
    void aLotOfAPluginItemLandsInTheCategoryNamingItAndNotInOneNamingAnotherOfTheSameMaterial(
            String plugin, String material, String id, String twinId, String entry, String twinEntry) {
        configure("categories.yml", "categories.first.name", "First", "categories.first.placeholder.slot", 30,
                "categories.first.placeholder.material", "STONE", "categories.twin.name", "Twin",
                "categories.twin.placeholder.slot", 32, "categories.twin.placeholder.material", "STONE");
        // Each entry string is split on ';' into key=value pairs and stored under
        // categories.<first|twin>.items.e. For example, "mmoItems.type=SWORD;mmoItems.id=CUTLASS"
        // becomes items.e.mmoItems.type=SWORD plus items.e.mmoItems.id=CUTLASS.
        for (String[] e : new String[][] {{"first", entry}, {"twin", twinEntry}})
            for (String[] pair : Arrays.stream(e[1].split(";")).map(p -> p.split("=")).toList())
                configure("categories.yml", "categories." + e[0] + ".items.e." + pair[0],
                        pair[1].matches("\\d+") ? (Object) Integer.valueOf(pair[1]) : pair[1]);
        // Both items share one material, so the twin category can only reject the sold item by its
        // plug-in id. In the recipe row the twin names the same recipe plus a quality, so matching
        // on the recipe alone would not be enough.
        writeItems(plugin, id, material, "Thing", twinId, material, "Twin");

        // One row's plug-in needs an extra library plug-in started alongside it, so it gets its
        // own start list.
        String log = plugin.equals("ExecutableItems") ? start("Vault", "SCore", plugin) : start("Vault", plugin);
        assertTrue(log.contains("[INFO] [PlayerShopGuiPlus] Enabled item provider for " + plugin + "."), log);
        // Gives Alex the first item, lists 1 of it for $5, opens the main menu and clicks slot 12,
        // the Categories button, to show per-category counts.
        String out = run(SELLER) + run("give Alex " + plugin + " " + id, "as Alex /playershop sell 1 5", "wait 2",
                "as Alex /playershop", "wait 5", "click Alex 12", "wait 5", "show Alex");
        assertTrue(out.contains("You put up 1 x Thing for sale for $5."), out);
        // Slot 30 is the "first" category's placeholder and slot 32 the twin's, so the lot must
        // count in the first only.
        assertTrue(out.contains("30: STONE x1 | Items for sale: 1"), out);
        assertTrue(out.contains("32: STONE x1 | Items for sale: 0"), out);
    }

    @Test
    void aProviderNotReadyWhenTheProvidersAreSetUpIsDroppedWithItsMessage() {
        start("Vault", "ItemsAdder");
        ItemManager items = PlayerShopGuiPlugin.getInstance().getItemManager();
        // Registered after start with false, the provider starts out not ready, which is why the
        // next assertion expects areAllProvidersReady to be false before setup.
        items.registerItemProvider(new ItemsAdderItemProvider(), false);
        assertFalse(items.areAllProvidersReady());

        // Remembers how much log exists so only the text written by setup is checked below.
        int mark = output().length();
        items.setup();
        String log = output().substring(mark);
        assertTrue(log.contains("[INFO] [PlayerShopGuiPlus] Enabled item provider for ItemsAdder."), log);
        assertTrue(log.contains("[INFO] [PlayerShopGuiPlus] Failed to load item provider for ItemsAdder within the allowed time."), log);
        // Readiness becomes true again because setup reports the late provider as failed and drops
        // it.
        assertTrue(items.areAllProvidersReady());
    }

    @Test
    void itemsOfTwoPluginsWithTheSameIdAndMaterialAreToldApart() {
        writeItems("Oraxen", "ruby", "RED_DYE", "Ruby");
        writeItems("CustomItems", "ruby", "RED_DYE", "Ruby");
        start("Vault", "Oraxen", "CustomItems");
        ItemManager items = PlayerShopGuiPlugin.getInstance().getItemManager();
        ItemStack oraxen = items.loadItem(section("oraxen", "ruby"));
        ItemStack customItems = items.loadItem(section("customItems", "ruby"));
        ItemStack dye = new ItemStack(Material.RED_DYE);

        // getCustomItemProvider resolves the owning provider from the stack itself, and a plain
        // vanilla dye resolves to null.
        assertEquals("Oraxen", items.getCustomItemProvider(oraxen).getName());
        assertEquals("CustomItems", items.getCustomItemProvider(customItems).getName());
        assertFalse(items.getCustomItemProvider(oraxen).isValidItem(customItems));
        assertNull(items.getCustomItemProvider(dye));
        // Two separate loads of the same definition must compare equal, while the same id and
        // material from the other provider must not.
        assertTrue(items.compare(oraxen, items.loadItem(section("oraxen", "ruby"))));
        assertFalse(items.compare(oraxen, customItems));
        assertFalse(items.compare(oraxen, dye));
        assertFalse(ItemUtils.compareItemStacks(customItems, oraxen, false, false, false, false, false));
        assertTrue(ItemUtils.compareItemStacks(customItems, customItems.clone(), false, false, true, false, true));
    }

    @Test
    void withLangUtilsLotsMessagesAndItemSearchUseItsName() {
        start("Vault", "LangUtils");
        String out = run(SELLER) + run("hold Alex DIAMOND 3", "as Alex /playershop sell 3 7", "wait 2",
                "as Alex /playershop", "wait 5", "click Alex 14", "wait 2", "chat Alex diamant", "wait 5", "show Alex");
        // The item name in both the log and the chat message comes from the localization plug-in,
        // so the diamond is named Diamant.
        assertTrue(out.contains("[INFO] [PlayerShopGuiPlus] Alex put up 3 x Diamant for sale for $7"), out);
        assertTrue(out.contains("[Alex] Player shop > You put up 3 x Diamant for sale for $7."), out);
        // Slot 14 opens the item search; the next chat line, the localized "diamant", is taken as
        // the query and finds the lot at slot 0.
        assertTrue(out.contains("Found Items\n0: DIAMOND x3 "), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"DeluxeChat", "TownyChat"})
    void searchAndRenameTypedThroughAChatPluginWorkAsPlainChat(String plugin) {
        String log = start("Vault", plugin);
        assertTrue(log.contains(plugin + " support enabled."), log);
        // Chat is typed through the chat plug-in's own console command, named after the plug-in in
        // lower case and followed by the player.
        String chat = plugin.toLowerCase() + " Alex ";
        String out = run(SELLER) + run("hold Alex DIAMOND 3", "as Alex /playershop sell 3 7", "wait 2",
                "as Alex /playershop", "wait 5", "click Alex 14", "wait 2", chat + "diamond", "wait 5", "show Alex");
        assertTrue(out.contains("Found Items\n0: DIAMOND x3 "), out);
        // Text captured by a prompt must not also be broadcast as ordinary chat.
        assertFalse(out.contains("<Alex> diamond"), out);

        // Slot 13 starts the shop search. Upper-case CANCEL ends it, and the following "hello" is
        // broadcast as normal chat again.
        out = run("as Alex /playershop", "wait 5", "click Alex 13", "wait 2", chat + "CANCEL", "wait 5", chat + "hello", "wait 5");
        assertTrue(out.contains("[Alex] Player shop > You've cancelled the shop search."), out);
        assertFalse(out.contains("<Alex> CANCEL"), out);
        assertTrue(out.contains("[broadcast] <Alex> hello"), out);

        // Slot 15 opens Alex's shop and slot 50 starts the rename prompt; lower-case "cancel" ends
        // it.
        out = run("as Alex /playershop", "wait 5", "click Alex 15", "wait 5", "click Alex 50", "wait 2", chat + "cancel", "wait 5");
        assertTrue(out.contains("[Alex] Player shop > You've cancelled the shop name edit."), out);
        out = run("join Bob", "as Alex /playershop", "wait 5", "click Alex 15", "wait 5", "click Alex 50", "wait 2",
                "chat Bob psst", chat + "Gems Galore", "wait 5");
        // Bob's line reaches Alex only after it reaches Bob, because Alex is held back while the
        // rename prompt waits for his input.
        assertTrue(out.indexOf("[Alex] <Bob> psst") > out.indexOf("[Bob] <Bob> psst"), out);
        // Offline-mode player UUIDs are derived from "OfflinePlayer:" plus the name, so this
        // locates Alex's shop without a live player.
        UUID alex = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes());
        assertEquals("Gems Galore", PlayerShopGuiPlugin.getInstance().getShopManager().getPlayerShop(alex).getName());
    }

    /**
     * Builds a one-key section whose key picks the provider and whose value is the item id, the
     * shape loadItem receives for a custom item.
     */
    private static YamlConfiguration section(String key, String value) {
        YamlConfiguration section = new YamlConfiguration();
        section.set(key, value);
        return section;
    }

    /** Writes the items a stand-in item plug-in offers: id, material, name, ... */
    private void writeItems(String plugin, String... items) {
        // The varargs are read in triples of id, material and display name. A count that is not a
        // multiple of three runs past the array end.
        YamlConfiguration config = new YamlConfiguration();
        for (int i = 0; i < items.length; i += 3) {
            config.set(items[i] + ".material", items[i + 1]);
            config.set(items[i] + ".name", items[i + 2]);
        }
        // The file lands in plugins/<plugin>/items.yml under the server folder. It must be written
        // before start so the plug-in finds it when it loads.
        File folder = serverDir.resolve("plugins").resolve(plugin).toFile();
        folder.mkdirs();
        try {
            config.save(new File(folder, "items.yml"));
        } catch (IOException e) {
            // A failed save is rethrown unchecked so the test fails immediately instead of
            // starting with no items.
            throw new IllegalStateException(e);
        }
    }
}
