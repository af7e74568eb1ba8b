/*
 * Checks how item definitions written as YAML become ItemStacks, and how those stacks decide
 * category membership, banning and persistence. Definitions are parsed from inline YAML text by
 * yaml and turned into stacks by load. The results are compared against stacks built directly with
 * the Bukkit meta API, or sold by Alex through sell. The category counts are then read from the
 * menu text that CATEGORIES returns. Tests that depend on categories.yml or config.yml write those
 * keys before start, because they are read once at boot.
 */
package net.galrevan.playershopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.galrevan.playershopgui.category.Category;
import net.galrevan.playershopgui.exception.item.InvalidDyeColorException;
import net.galrevan.playershopgui.exception.item.InvalidEnchantmentException;
import net.galrevan.playershopgui.exception.item.InvalidMusicInstrumentException;
import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.exception.item.MissingItemDefinitionException;
import net.galrevan.playershopgui.exception.item.PotionLoadException;
import net.galrevan.playershopgui.exception.item.nbt.*;
import net.galrevan.playershopgui.exception.item.spawner.InvalidSpawnerEntityTypeException;
import net.galrevan.playershopgui.nms.itemhandler.ItemHandler_Paper;
import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;
import net.galrevan.playershopgui.shop.ShopItem;
import net.galrevan.playershopgui.util.ItemUtils;
import net.galrevan.playershopgui.util.NmsUtils;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.MusicInstrument;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_21_R1.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.*;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class ItemTest extends ServerTest {
    /**
     * Unlike the integration tests, this seller script grants only the open and sell permissions.
     */
    private static final String[] SELLER = {"wait 10", "join Alex", "wait 5", "perm Alex playershopguiplus.playershop",
            "perm Alex playershopguiplus.playershop.sell"};
    /**
     * Opens the main menu and clicks slot 12, the Categories button, then prints the menu so
     * per-category lot counts can be asserted.
     */
    private static final String[] CATEGORIES = {"as Alex /playershop", "wait 5", "click Alex 12", "wait 5", "show Alex"};
    /**
     * OTHER is the default category's line at slot 23 minus its count, so a test appends the
     * expected number, for example OTHER + 2.
     */
    private static final String SKIN = "eyJ0ZXh0dXJlcyI6e319", OTHER = "23: CHEST x1 Other | Everything not in another category | Items for sale: ";

    /**
     * Parses flow-style YAML such as "{material: STICK}" into a root configuration. A parse error
     * is rethrown unchecked so the test fails at once.
     */
    private static YamlConfiguration yaml(String text) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(text);
        } catch (InvalidConfigurationException e) {
            throw new IllegalStateException(e);
        }
        return config;
    }

    private static ItemStack load(String text) {
        // An empty path makes the root section itself the item definition.
        return ItemUtils.loadItemStackFromConfig(yaml(text), "");
    }

    /**
     * Puts the stack in Alex's hand and lists its whole amount for $10. Each call overwrites the
     * hand, so items are sold one at a time.
     */
    private void sell(ItemStack item) {
        server.getPlayerExact("Alex").setItemInHand(item);
        run("as Alex /playershop sell " + item.getAmount() + " 10");
    }

    @Test
    void anItemHasItsNameLoreEnchantmentsFlagsUnbreakableModelAndGlow() {
        // The placeholder mixes every meta key. The '&' codes become '§' colour codes, and the
        // enchantment names damage_all, unbreaking and Fire resolve to SHARPNESS, UNBREAKING and
        // FIRE_ASPECT, as the expected stack below shows.
        configure("categories.yml", "categories.tools.placeholder", yaml("{slot: 10, material: DIAMOND_SWORD, name: '&bBlade', "
                + "lore: ['&7Sharp'], enchantments: ['damage_all:5', 'unbreaking:3', 'Fire:2'], flags: [HIDE_ENCHANTS], "
                + "unbreakable: true, model: 7, glow: true}"));
        start();
        run(SELLER);
        assertTrue(run(CATEGORIES).contains("10: DIAMOND_SWORD x1 Blade | Sharp | Items for sale: 0"));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("§bBlade");
        meta.setLore(List.of("§7Sharp"));
        meta.addEnchant(Enchantment.SHARPNESS, 5, true);
        meta.addEnchant(Enchantment.UNBREAKING, 3, true);
        meta.addEnchant(Enchantment.FIRE_ASPECT, 2, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.setCustomModelData(7);
        sword.setItemMeta(meta);
        // The expected sword has nothing added for glow, so glow leaves no extra meta on an item
        // that already hides real enchantments.
        assertEquals(sword, category("Tools").getPlaceholderItemStack());

        // Glow alone produces the same stack as a level-1 lure enchantment hidden by
        // HIDE_ENCHANTS.
        assertEquals(load("{material: STICK, enchantments: ['lure:1'], flags: [HIDE_ENCHANTS]}"), load("{material: STICK, glow: true}"));
    }

    @Test
    void potionsLeatherBannersShieldsFireworksAndGoatHornsHoldTheirMeta() {
        start();
        PotionMeta potion = (PotionMeta) load("{material: POTION, potion: {type: speed, extended: true, color: '255,0,0'}}").getItemMeta();
        // "extended: true" maps to the extended flag; below, "level: 2" maps to the upgraded flag.
        assertEquals(new PotionData(PotionType.SPEED, true, false), potion.getBasePotionData());
        // A colour is either an "r,g,b" triple, as here, or a dye name, whose DyeColor colour is
        // used as for the potion and leather below.
        assertEquals(Color.fromRGB(255, 0, 0), potion.getColor());
        potion = (PotionMeta) load("{material: SPLASH_POTION, potion: {type: STRENGTH, level: 2, color: blue}}").getItemMeta();
        assertEquals(new PotionData(PotionType.STRENGTH, false, true), potion.getBasePotionData());
        assertEquals(DyeColor.BLUE.getColor(), potion.getColor());
        assertEquals(DyeColor.RED.getColor(),
                ((LeatherArmorMeta) load("{material: LEATHER_CHESTPLATE, color: red}").getItemMeta()).getColor());

        // Patterns are applied in key order, so a then b gives CROSS then BORDER. The same string
        // ends the outer mapping, so it must be the last part of the definition.
        String patterns = "patterns: {a: {type: CROSS, color: red}, b: {type: BORDER, color: blue}}}";
        List<Pattern> expected = List.of(new Pattern(DyeColor.RED, PatternType.CROSS), new Pattern(DyeColor.BLUE, PatternType.BORDER));
        assertEquals(expected, ((BannerMeta) load("{material: WHITE_BANNER, " + patterns).getItemMeta()).getPatterns());
        Banner shield = (Banner) ((BlockStateMeta) load("{material: SHIELD, color: yellow, " + patterns).getItemMeta()).getBlockState();
        // On a shield the colour key sets the banner base colour of the block state rather than a
        // leather-style tint.
        assertEquals(DyeColor.YELLOW, shield.getBaseColor());
        assertEquals(expected, shield.getPatterns());

        FireworkMeta rocket = (FireworkMeta) load("{material: FIREWORK_ROCKET, fireworkPower: 2, fireworkEffects: {e: {type: ball_large, "
                + "colors: [red, white], fadeColors: [blue], flicker: true, trail: true}}}").getItemMeta();
        assertEquals(2, rocket.getPower());
        // Firework colours come from each dye's firework colour, not its plain colour, and one
        // effect entry yields one effect.
        assertEquals(List.of(FireworkEffect.builder().with(FireworkEffect.Type.BALL_LARGE).withColor(DyeColor.RED.getFireworkColor())
                .withColor(DyeColor.WHITE.getFireworkColor()).withFade(DyeColor.BLUE.getFireworkColor()).withFlicker().withTrail()
                .build()), rocket.getEffects());
        FireworkEffect star = ((FireworkEffectMeta) load("{material: FIREWORK_STAR, fireworkColor: lime, fireworkFadeColor: pink}")
                .getItemMeta()).getEffect();
        assertEquals(List.of(DyeColor.LIME.getFireworkColor()), star.getColors());
        assertEquals(List.of(DyeColor.PINK.getFireworkColor()), star.getFadeColors());
        // The instrument name is matched regardless of case, so "Sing_Goat_Horn" resolves.
        assertEquals(MusicInstrument.SING_GOAT_HORN,
                ((MusicInstrumentMeta) load("{material: GOAT_HORN, musicInstrument: Sing_Goat_Horn}").getItemMeta()).getInstrument());
    }

    @Test
    void headsByOwnerOrSkinAndSpawnersWithTheirMobSortIntoTheirCategory() {
        // The Mobs category claims a zombie spawner and a head with one exact skin. Its
        // placeholder is a head owned by Alex.
        configure("categories.yml", "categories.mobs", yaml("{name: Mobs, placeholder: {slot: 19, material: PLAYER_HEAD, skullOwner: Alex}, "
                + "items: {zombie: {material: SPAWNER, mob: zombie}, skin: {material: PLAYER_HEAD, skin: " + SKIN + "}}}"));
        start();
        run(SELLER);
        assertEquals("Alex", ((SkullMeta) category("Mobs").getPlaceholderItemStack().getItemMeta()).getOwner());
        ItemStack zombie = load("{material: SPAWNER, mob: ZOMBIE}");
        assertEquals(EntityType.ZOMBIE, PlayerShopGuiPlugin.getInstance().getSpawnerManager().getEntityType(zombie));
        ItemStack head = load("{material: PLAYER_HEAD, skin: " + SKIN + "}");
        assertEquals(SKIN, NmsUtils.getHeadSkin(head));
        // Four lots are sold: the zombie spawner, the skinned head, a skeleton spawner and a plain
        // head. Only the first two match Mobs, so Mobs counts 2 and the default category takes the
        // other 2.
        for (ItemStack item : List.of(zombie, head, load("{material: SPAWNER, mob: skeleton}"), new ItemStack(Material.PLAYER_HEAD)))
            sell(item);
        String menu = run(CATEGORIES);
        assertTrue(menu.contains("19: PLAYER_HEAD x1 | Items for sale: 2"), menu);
        assertTrue(menu.contains(OTHER + 2), menu);
    }

    @Test
    void nbtTagsLoadAndACompareNbtEntryClaimsOnlyTaggedLots() {
        // Tag a is an integer under the dotted key my.key. Tag b is a compound holding a string.
        // The expected map shows the dot stays part of a single key rather than making a path.
        String tags = "nbt: {a: {key: my.key, type: INTEGER, value: 5}, b: {key: box, type: COMPOUND, value: {c: {key: inner, value: hi}}}}";
        // compareNbt makes the category entry require these exact tags, not just paper.
        configure("categories.yml", "categories.tagged", yaml("{name: Tagged, placeholder: {slot: 19, material: PAPER}, "
                + "items: {paper: {material: PAPER, compareNbt: true, " + tags + "}}}"));
        start();
        run(SELLER);
        ItemStack paper = load("{material: PAPER, " + tags + "}");
        assertEquals(Map.of("my.key", 5, "box", Map.of("inner", "hi")), ((CraftMetaItem) paper.getItemMeta()).getCustomTags());
        NBTItem nbt = new NBTItem(paper);
        // Three lots follow: the tagged paper, the same paper with my.key changed to 6, and plain
        // paper. Only the first carries matching tags, giving Tagged 1 and the default category 2.
        sell(nbt.getItem());
        nbt.setInteger("my.key", 6);
        sell(nbt.getItem());
        run("hold Alex PAPER", "as Alex /playershop sell 1 10");
        String menu = run(CATEGORIES);
        assertTrue(menu.contains("19: PAPER x1 | Items for sale: 1"), menu);
        assertTrue(menu.contains(OTHER + 2), menu);
    }

    @Test
    void categoriesMatchOnMaterialOrOnMetaAndQuantityAndTheDefaultTakesTheRest() {
        // The sword entry matches only when the meta, here the name Blade, matches. The dirt entry
        // matches only when exactly 5 are sold.
        configure("categories.yml", "categories.loot", yaml("{name: Loot, placeholder: {slot: 19, material: GOLD_INGOT}, items: {"
                + "named: {material: GOLDEN_SWORD, name: Blade, compareItemMeta: true}, five: {material: DIRT, quantity: 5, compareQuantity: true}}}"));
        start();
        run(SELLER);
        // Five lots are sold. Stone named Rock falls to the stock Blocks category. The named sword
        // and the 5 dirt go to Loot. The unnamed sword and the 3 dirt, taken from a stack of 5, go
        // to the default category.
        run("hold Alex STONE 3 Rock", "as Alex /playershop sell 3 10", "hold Alex GOLDEN_SWORD 1 Blade", "as Alex /playershop sell 1 10",
                "hold Alex GOLDEN_SWORD", "as Alex /playershop sell 1 10", "hold Alex DIRT 5", "as Alex /playershop sell 5 10",
                "hold Alex DIRT 5", "as Alex /playershop sell 3 10");
        String menu = run(CATEGORIES);
        assertTrue(menu.contains("14: BRICKS x1 Blocks | Building blocks | Items for sale: 1"), menu);
        assertTrue(menu.contains("19: GOLD_INGOT x1 | Items for sale: 2"), menu);
        assertTrue(menu.contains(OTHER + 2), menu);
    }

    @Test
    void aBannedItemCannotBeSold() {
        // The banned entry requires the name Cursed, so a stick with another name is still
        // allowed.
        configure("config.yml", "bannedItems.cursed", yaml("{material: STICK, name: Cursed}"));
        start();
        run(SELLER);
        String out = run("hold Alex BEDROCK", "as Alex /playershop sell 1 10", "hold Alex STICK 1 Cursed", "as Alex /playershop sell 1 10",
                "hold Alex STICK 1 Fine", "as Alex /playershop sell 1 10");
        // Splitting with limit -1 keeps trailing empties, so the number of parts minus one counts
        // the refusals. The two refusals are for bedrock and the Cursed stick.
        assertEquals(2, out.split("You can't put up this item for sale.", -1).length - 1, out);
        // Only the stick named Fine was listed.
        assertEquals(1, PlayerShopGuiPlugin.getInstance().getShopManager().getShopItems(ShopItem.ShopItemState.IN_PROGRESS).size());
    }

    @Test
    void badEntriesAreSkippedWithAWarningNamingThemAndTheRestLoad() {
        // Each bad entry in the Bad category breaks one different key, and only gravel is valid.
        // The Worse category's placeholder itself is invalid.
        configure("categories.yml", "categories.bad", yaml("{name: Bad, placeholder: {slot: 19, material: BOOK}, items: {"
                + "material: {material: NOPE}, enchant: {material: STONE, enchantments: ['nope:1']}, flag: {material: STONE, flags: [NOPE]}, "
                + "color: {material: LEATHER_BOOTS, color: '300,0,0'}, model: {material: STONE, model: x}, "
                + "nbt: {material: STONE, nbt: {a: {key: k, type: INTEGER, value: x}}}, good: {material: GRAVEL}}}"),
                "categories.worse", yaml("{name: Worse, placeholder: {slot: 20, material: NOPE}, items: {a: {material: STONE}}}"));
        configure("config.yml", "bannedItems.broken", yaml("{material: NOPE}"));
        configure("menu.yml", "menu.main.buttons.shops.item.material", "NOPE");
        String out = start();
        // Every failure is logged with its path, its file and a reason specific to the broken key.
        for (String line : List.of("item bad > material (categories.yml), item not loaded: Invalid material specified",
                "bad > enchant (categories.yml), item not loaded: Invalid enchantment specified",
                "bad > flag (categories.yml), item not loaded: Invalid item flag specified",
                "bad > color (categories.yml), item not loaded: Invalid color specified",
                "bad > model (categories.yml), item not loaded: Invalid custom model data specified",
                "bad > nbt (categories.yml), item not loaded: Invalid NBT tag value specified",
                "category worse (categories.yml), category not loaded: Invalid material specified",
                "banned item broken (config.yml), item not loaded: Invalid material specified", "button menu.main > shops, button not loaded: Invalid material specified"))
            assertTrue(out.contains(line), line + " in\n" + out);
        assertTrue(category("Bad").contains(new ItemStack(Material.GRAVEL)));
        assertFalse(category("Bad").contains(new ItemStack(Material.STONE)));
        // The stock categories count 6, as the main-menu test shows, so 6 plus Bad gives 7, and
        // Worse was not loaded.
        assertEquals(7, PlayerShopGuiPlugin.getInstance().getCategoryManager().getCategories().size());
    }

    @Test
    void aLotKeepsItsItemAndMetaAcrossARestart() {
        start();
        run(SELLER);
        // Restart persistence is checked with the Paper item handler in use.
        assertInstanceOf(ItemHandler_Paper.class, PlayerShopGuiPlugin.getInstance().getItemHandler());
        // The four lots cover name, lore, enchantments, flags, unbreakable, model and a LONG tag,
        // plus skin and owner, spawner mob, and banner pattern. Each must read back unchanged.
        List<ItemStack> items = List.of(load("{material: DIAMOND_SWORD, name: '&bBlade', lore: [a], enchantments: ['sharpness:5'], "
                + "flags: [HIDE_ENCHANTS], unbreakable: true, model: 7, nbt: {a: {key: k, type: LONG, value: 9}}}"),
                load("{material: PLAYER_HEAD, skin: " + SKIN + ", skullOwner: Alex}"), load("{material: SPAWNER, mob: zombie}"),
                load("{material: WHITE_BANNER, patterns: {a: {type: CROSS, color: red}}}"));
        items.forEach(this::sell);
        restart();
        // Waits after the restart so the stored lots are loaded before they are read.
        run("wait 10");
        List<ItemStack> lots = PlayerShopGuiPlugin.getInstance().getShopManager().getShopItems(ShopItem.ShopItemState.IN_PROGRESS)
                .stream().map(ShopItem::getItemStack).toList();
        assertEquals(items.size(), lots.size());
        assertTrue(lots.containsAll(items), lots.toString());
    }

    @Test
    void loadersRejectBadValuesWithTheirOwnException() {
        start();
        // Each definition breaks exactly one rule. Examples are an extended water potion, a horn
        // with no instrument, a two-part colour, an NBT tag lacking its key or value, a LIST type,
        // a non-boolean BOOLEAN, and a scalar given for a COMPOUND.
        Map<String, Class<? extends ItemLoadException>> cases = Map.ofEntries(
                Map.entry("{material: POTION, potion: {type: WATER, extended: true}}", PotionLoadException.class),
                Map.entry("{material: GOAT_HORN}", InvalidMusicInstrumentException.class),
                Map.entry("{material: SPAWNER, mob: NOPE}", InvalidSpawnerEntityTypeException.class),
                Map.entry("{material: STONE, enchantments: ['sharpness:x']}", InvalidEnchantmentException.class),
                Map.entry("{material: POTION, potion: {color: '1,2'}}", InvalidDyeColorException.class),
                Map.entry("{material: WHITE_BANNER, patterns: {a: {color: NOPE}}}", InvalidDyeColorException.class),
                Map.entry("{material: STONE, nbt: {a: {value: 1}}}", MissingNbtTagKeyException.class),
                Map.entry("{material: STONE, nbt: {a: {key: k}}}", MissingNbtTagValueException.class),
                Map.entry("{material: STONE, nbt: {a: {key: k, type: LIST, value: 1}}}", InvalidNbtTagTypeException.class),
                Map.entry("{material: STONE, nbt: {a: {key: k, type: BOOLEAN, value: maybe}}}", InvalidNbtTagValueException.class),
                Map.entry("{material: STONE, nbt: {a: {key: k, type: COMPOUND, value: 1}}}", InvalidNbtTagValueException.class));
        cases.forEach((text, type) -> assertThrows(type, () -> load(text), text));
        // A path that is absent from the section throws MissingItemDefinitionException rather than
        // loading an empty item.
        assertThrows(MissingItemDefinitionException.class, () -> ItemUtils.loadItemStackFromConfig(yaml("a: 1"), "b"));
    }

    private Category category(String name) {
        // Looks up a loaded category by its display name. orElseThrow fails the test when the
        // category was not loaded.
        return PlayerShopGuiPlugin.getInstance().getCategoryManager().getCategories().stream()
                .filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }
}
