/*
 * Builds Bukkit item stacks from plain text and from configuration sections, formats item names
 * for display, and compares two stacks under caller-chosen criteria. loadItemStackFromConfig first
 * asks the plugin's item manager for an item and otherwise falls back to material and damage. It
 * then passes the stack through a fixed chain of loaders. Many of these return the stack unchanged
 * unless its material or the server version fits their kind. Checks through NmsUtils choose
 * between modern API calls, NBT writes and reflection. compareItemStacks runs the general checks
 * first and then kind-specific ones, returning false at the first mismatch.
 */
package net.galrevan.playershopgui.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.enchantment.EnchantmentNames;
import net.galrevan.playershopgui.exception.item.InvalidDyeColorException;
import net.galrevan.playershopgui.exception.item.InvalidEnchantmentException;
import net.galrevan.playershopgui.exception.item.InvalidItemFlagException;
import net.galrevan.playershopgui.exception.item.InvalidMaterialException;
import net.galrevan.playershopgui.exception.item.InvalidModelException;
import net.galrevan.playershopgui.exception.item.InvalidMusicInstrumentException;
import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.exception.item.MissingItemDefinitionException;
import net.galrevan.playershopgui.exception.item.MissingSpawnEggTypeException;
import net.galrevan.playershopgui.exception.item.PotionLoadException;
import net.galrevan.playershopgui.exception.item.spawner.InvalidSpawnerEntityTypeException;
import net.galrevan.playershopgui.legacy.LegacyItemStackHandler;
import net.galrevan.playershopgui.nbt.NbtTagLoader;
import net.galrevan.playershopgui.provider.item.ItemProvider;
import net.galrevan.playershopgui.shaded.nbtapi.NBTCompound;
import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.MusicInstrument;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkEffectMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MusicInstrumentMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Has only static helpers and two constant arrays, so calls share no state beyond what the plugin
 * singleton returns.
 */
public class ItemUtils {

    /**
     * Names of materials whose meta is cast to PotionMeta. They are matched as text against
     * getType().name() with ArrayUtils.contains, so a name the running server lacks simply never
     * matches.
     */
    private static final String[] MATERIALS_WITH_POTION_META = new String[]{
            "POTION",
            "LINGERING_POTION",
            "SPLASH_POTION",
            "TIPPED_ARROW"};

    /**
     * Leather armor type names. Only stacks whose type name is listed here take a colour from the
     * color key.
     */
    private static final String[] MATERIALS_LEATHER = new String[]{
            "LEATHER_HELMET",
            "LEATHER_CHESTPLATE",
            "LEATHER_LEGGINGS",
            "LEATHER_BOOTS"};

    @SneakyThrows
    public static ItemStack loadSimpleItemStack(String itemString) {
        // split stays null when there is no colon, and the whole string is then taken as the
        // material name.
        String[] split = null;
        if (itemString.contains(":"))
            split = itemString.split(":");

        String materialString = split == null ? itemString : split[0];
        materialString = materialString.toUpperCase();

        Material material;
        try {
            material = Material.getMaterial(materialString);
        } catch (NullPointerException | IllegalArgumentException e) {
            throw new InvalidMaterialException();
        }
        // getMaterial returns null for an unknown name instead of throwing.
        if (material == null)
            throw new InvalidMaterialException();

        short durability = 0;
        if (split != null && split.length >= 2) {
            try {
                // A number outside the short range, such as 40000, also throws
                // NumberFormatException, so durability stays 0.
                durability = Short.parseShort(split[1]);
            } catch (NumberFormatException ignored) {

            }
        }

        return new ItemStack(material, 1, durability);
    }

    /**
     * An empty path reads the item from config itself. Any other path reads the named child
     * section, and a missing child raises MissingItemDefinitionException. The quantity key
     * defaults to 1 when absent.
     */
    @SneakyThrows
    public static ItemStack loadItemStackFromConfig(ConfigurationSection config, String path) {
        ConfigurationSection itemConfigSection = config;
        if (!path.isEmpty()) {
            itemConfigSection = config.getConfigurationSection(path);
        }

        if (itemConfigSection == null)
            throw new MissingItemDefinitionException();

        int amount = itemConfigSection.getInt("quantity", 1);

        // The item manager gets the first chance. Only when it returns null is the stack built
        // from material and damage. Either way the amount ends up as the quantity.
        ItemStack itemStack = PlayerShopGuiPlugin.getInstance().getItemManager().loadItem(itemConfigSection);
        if(itemStack == null){
            itemStack = ItemUtils.loadItemStack(itemConfigSection, amount);
        } else {
            itemStack.setAmount(amount);
        }

        // Each step's result is reassigned because some steps return a different stack object.
        // Order matters here. loadSpawner runs before any meta step so later steps act on its
        // replacement stack. loadItemMeta runs after the kind-specific steps and reads the meta
        // they have already written back. loadItemGlow runs after loadEnchantments, so glow is
        // added only to stacks that ended up with no enchantments.
        itemStack = loadSpawner(itemConfigSection, itemStack);
        itemStack = loadSpawnEgg(itemConfigSection, itemStack);
        itemStack = loadEnchantments(itemConfigSection, itemStack);
        itemStack = loadPlayerHeadMeta(itemConfigSection, itemStack, amount);
        itemStack = loadColorMetaForLeatherItems(itemConfigSection, itemStack);
        itemStack = loadFireworkMeta(itemConfigSection, itemStack);
        itemStack = loadFireworkStarMeta(itemConfigSection, itemStack);
        itemStack = loadBannerMeta(itemConfigSection, itemStack);
        itemStack = loadShieldMeta(itemConfigSection, itemStack);
        itemStack = loadPotionMetaForPotionsAndArrows(itemConfigSection, itemStack);
        itemStack = loadItemMeta(itemConfigSection, itemStack);
        itemStack = loadItemNbtData(itemConfigSection, itemStack);
        itemStack = loadItemGlow(itemConfigSection, itemStack);
        itemStack = loadGoatHornMeta(itemConfigSection, itemStack);

        return itemStack;
    }

    /**
     * Writes the mob into the egg's EntityTag NBT, but only on servers from 1.9 up to before 1.13.
     * On other versions the egg is returned as is. On those versions a missing or empty mob key
     * raises MissingSpawnEggTypeException.
     */
    @SneakyThrows
    private static ItemStack loadSpawnEgg(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!ItemUtils.isSpawnEgg(itemStack))
            return itemStack;

        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
                && NmsUtils.isNmsVersionLowerThan(NmsVersion.v1_13)) {
            String entityType = itemConfigSection.getString("mob");
            if (StringUtils.isEmpty(entityType))
                throw new MissingSpawnEggTypeException();

            // From 1.11 the stored id is namespaced: mob "pig" becomes "minecraft:pig". On 1.9 and
            // 1.10 it stays "pig".
            if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_11)) {
                entityType = "minecraft:" + entityType;
            }

            // The compound is added to the wrapper and then fetched to set its fields. The stack
            // from nbtItem.getItem() is returned so the caller continues with the stack that
            // carries the tag.
            NBTItem nbtItem = new NBTItem(itemStack);
            nbtItem.addCompound("EntityTag");
            NBTCompound entityTagNbt = nbtItem.getCompound("EntityTag");
            entityTagNbt.setString("id", entityType);

            // getInt yields 0 for a missing key, so Type is written only when mobType is non-zero.
            if (itemConfigSection.getInt("mobType") != 0)
                entityTagNbt.setInteger("Type", itemConfigSection.getInt("mobType"));

            return nbtItem.getItem();
        }

        return itemStack;
    }

    /**
     * Runs only on 1.9 and later and only for the four potion-meta materials. It resets durability
     * and, when a potion section exists, sets the base potion data and an optional colour.
     */
    @SneakyThrows
    private static ItemStack loadPotionMetaForPotionsAndArrows(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9))
            return itemStack;

        if (!ArrayUtils.contains(ItemUtils.MATERIALS_WITH_POTION_META, itemStack.getType().name()))
            return itemStack;

        // The reset happens even without a potion section, so a damage value from config never
        // survives on these items.
        itemStack.setDurability((short) 0);

        if (!itemConfigSection.contains("potion"))
            return itemStack;

        PotionData potionData;
        try {
            // The type defaults to INSTANT_HEAL and is upper-cased. Upgraded is true only when
            // level exceeds 1: level 2 gives upgraded, while 0, 1 or a missing level give the base
            // level. An unknown type name or a combination PotionData refuses throws
            // IllegalArgumentException, which is rethrown as PotionLoadException carrying its
            // message.
            potionData = new PotionData(
                    PotionType.valueOf(itemConfigSection
                            .getString("potion.type", "INSTANT_HEAL").toUpperCase()),
                    itemConfigSection.getBoolean("potion.extended", false),
                    itemConfigSection.getInt("potion.level", 0) > 1);
        } catch (IllegalArgumentException e) {
            throw new PotionLoadException(e.getMessage());
        }
        PotionMeta potionMeta = (PotionMeta) itemStack.getItemMeta();
        potionMeta.setBasePotionData(potionData);
        // The colour is applied only when ColorUtils.getColor gives a non-null value.
        Color color = ColorUtils.getColor(itemConfigSection.getString("potion.color"));
        if (color != null)
            potionMeta.setColor(color);
        itemStack.setItemMeta(potionMeta);

        return itemStack;
    }

    /**
     * On 1.8 and later, a non-empty skin string goes to NmsUtils.setHeadSkin, and its returned
     * stack replaces the current one. skullOwner is applied afterwards, so it reads and writes the
     * meta of that replaced stack.
     */
    private static ItemStack loadPlayerHeadMeta(ConfigurationSection itemConfigSection, ItemStack itemStack, int amount) {
        if (!isPlayerHead(itemStack))
            return itemStack;

        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_8)) {
            String base64 = itemConfigSection.getString("skin");
            if (StringUtils.isNotEmpty(base64))
                itemStack = NmsUtils.setHeadSkin(itemStack, base64);
        }

        String skullOwner = itemConfigSection.getString("skullOwner");
        if (StringUtils.isNotEmpty(skullOwner)) {
            SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
            skullMeta.setOwner(skullOwner);
            itemStack.setItemMeta(skullMeta);
        }

        return itemStack;
    }

    /**
     * Three guards apply: the server must be 1.8 or later, the material must be a banner, and the
     * meta must be a BannerMeta. Only before 1.13 is the base colour set here, from color with
     * BLACK as default. Patterns are added on every passing version.
     */
    private static ItemStack loadBannerMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_8))
            return itemStack;

        if (!isBanner(itemStack))
            return itemStack;

        if (!(itemStack.getItemMeta() instanceof BannerMeta))
            return itemStack;

        BannerMeta meta = (BannerMeta) itemStack.getItemMeta();
        if (NmsUtils.isNmsVersionLowerThan(NmsVersion.v1_13))
            meta.setBaseColor(ItemUtils.getDyeColor(itemConfigSection.getString("color", "BLACK")));

        ConfigurationSection patternsConfig = itemConfigSection.getConfigurationSection("patterns");
        if (patternsConfig != null) {
            // getKeys(false) lists only direct children. Each child gives one pattern, with color
            // and type defaulting to BLACK and BASE. Patterns are added in the order the keys come
            // back, and that order sets their layering.
            for (String key : patternsConfig.getKeys(false)) {
                Pattern pattern;

                try {
                    DyeColor color = ItemUtils.getDyeColor(patternsConfig.getString(key + ".color", "BLACK"));
                    // The type is not upper-cased, so it must match a PatternType constant
                    // exactly. An unknown type throws IllegalArgumentException and only that
                    // pattern is skipped.
                    PatternType type = PatternType.valueOf(patternsConfig.getString(key + ".type", "BASE"));

                    pattern = new Pattern(color, type);
                } catch (IllegalArgumentException e) {
                    continue;
                }

                meta.addPattern(pattern);
            }
        }

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Runs only on 1.9 and later, for shields whose block state is a Banner. Unlike the banner
     * loader, it always sets the base colour from color (default BLACK) regardless of version. It
     * reads patterns with the same rules as banners.
     */
    private static ItemStack loadShieldMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9))
            return itemStack;

        if (!isShield(itemStack))
            return itemStack;

        BlockStateMeta blockStateMeta = (BlockStateMeta) itemStack.getItemMeta();
        if (!(blockStateMeta.getBlockState() instanceof Banner))
            return itemStack;

        Banner banner = (Banner) blockStateMeta.getBlockState();
        banner.setBaseColor(ItemUtils.getDyeColor(itemConfigSection.getString("color", "BLACK")));

        ConfigurationSection patternsConfig = itemConfigSection.getConfigurationSection("patterns");
        if (patternsConfig != null) {
            for (String key : patternsConfig.getKeys(false)) {
                Pattern pattern;

                try {
                    DyeColor color = ItemUtils.getDyeColor(patternsConfig.getString(key + ".color", "BLACK"));
                    PatternType type = PatternType.valueOf(patternsConfig.getString(key + ".type", "BASE"));

                    pattern = new Pattern(color, type);
                } catch (IllegalArgumentException e) {
                    continue;
                }

                banner.addPattern(pattern);
                banner.update();
            }
        }

        // The edited banner state is written into the meta and the meta into the stack. Both
        // writes are needed for the edits to reach the returned item.
        blockStateMeta.setBlockState(banner);
        itemStack.setItemMeta(blockStateMeta);
        return itemStack;
    }

    /**
     * Each child of fireworkEffects builds one effect. The type is upper-cased and passed to
     * FireworkEffect.Type.valueOf. The colors and fadeColors lists go through getFireworkColor,
     * and flicker and trail default to false. Effects are added to any the meta already holds.
     */
    private static ItemStack loadFireworkMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!isFirework(itemStack))
            return itemStack;

        FireworkMeta meta = (FireworkMeta) itemStack.getItemMeta();

        ConfigurationSection effectsConfig = itemConfigSection.getConfigurationSection("fireworkEffects");
        if (effectsConfig != null) {
            for (String key : effectsConfig.getKeys(false)) {
                FireworkEffect.Builder builder = FireworkEffect.builder();

                FireworkEffect.Type type = FireworkEffect.Type.valueOf(effectsConfig.getString(key + ".type").toUpperCase());
                builder.with(type);

                if (CollectionUtils.isNotEmpty(effectsConfig.getStringList(key + ".colors"))) {
                    List<String> colorNames = effectsConfig.getStringList(key + ".colors");
                    for (String colorName : colorNames) {
                        builder.withColor(ItemUtils.getFireworkColor(colorName));
                    }
                }

                if (CollectionUtils.isNotEmpty(effectsConfig.getStringList(key + ".fadeColors"))) {
                    List<String> fadeColorNames = effectsConfig.getStringList(key + ".fadeColors");
                    for (String fadeColorName : fadeColorNames) {
                        builder.withFade(ItemUtils.getFireworkColor(fadeColorName));
                    }
                }

                if (effectsConfig.getBoolean(key + ".flicker"))
                    builder.withFlicker();
                if (effectsConfig.getBoolean(key + ".trail"))
                    builder.withTrail();

                meta.addEffect(builder.build());
            }
        }

        // Power is set only from 1 to 4. A missing key reads as 0, so it and a value such as 5
        // both leave the power unchanged.
        if (itemConfigSection.getInt("fireworkPower") >= 1
                && itemConfigSection.getInt("fireworkPower") <= 4)
            meta.setPower(itemConfigSection.getInt("fireworkPower"));

        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Builds at most one effect for a firework star from a single fireworkColor and a single
     * fireworkFadeColor, each resolved through getFireworkColor.
     */
    private static ItemStack loadFireworkStarMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!isFireworkStar(itemStack))
            return itemStack;

        FireworkEffectMeta meta = (FireworkEffectMeta) itemStack.getItemMeta();
        FireworkEffect.Builder builder = FireworkEffect.builder();

        String color = itemConfigSection.getString("fireworkColor");
        if (StringUtils.isNotEmpty(color))
            builder.withColor(ItemUtils.getFireworkColor(color));

        String fadeColor = itemConfigSection.getString("fireworkFadeColor");
        if (StringUtils.isNotEmpty(fadeColor))
            builder.withFade(ItemUtils.getFireworkColor(fadeColor));

        // FireworkEffect's builder throws IllegalStateException when no colour was added. A star
        // without fireworkColor is therefore saved with no effect.
        try {
            FireworkEffect effect = builder.build();
            meta.setEffect(effect);
        } catch (IllegalStateException e) {
            //ignore
        }

        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Leather armor is coloured only when ColorUtils.getColor returns non-null. Otherwise its meta
     * is left untouched.
     */
    private static ItemStack loadColorMetaForLeatherItems(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!ArrayUtils.contains(ItemUtils.MATERIALS_LEATHER, itemStack.getType().name()))
            return itemStack;

        Color color = ColorUtils.getColor(itemConfigSection.getString("color"));
        if (color != null) {
            LeatherArmorMeta leatherMeta = (LeatherArmorMeta) itemStack.getItemMeta();
            leatherMeta.setColor(color);
            itemStack.setItemMeta(leatherMeta);
        }
        return itemStack;
    }

    /**
     * Runs on 1.19 and later for goat horns. musicInstrument is matched, ignoring case, against
     * the key part of each instrument's namespaced key, without the namespace. A missing key
     * matches nothing because equalsIgnoreCase(null) is false. So every goat horn on these
     * versions needs a valid musicInstrument, or InvalidMusicInstrumentException is raised.
     */
    @SneakyThrows
    private static ItemStack loadGoatHornMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_19))
            return itemStack;

        if (!isGoatHorn(itemStack))
            return itemStack;

        String instrumentKey = itemConfigSection.getString("musicInstrument");
        MusicInstrument instrument = null;
        for (MusicInstrument ins : MusicInstrument.values()) {
            if (ins.getKey().getKey().equalsIgnoreCase(instrumentKey)) {
                instrument = ins;
                break;
            }
        }

        if (instrument == null)
            throw new InvalidMusicInstrumentException();

        MusicInstrumentMeta meta = (MusicInstrumentMeta) itemStack.getItemMeta();
        meta.setInstrument(instrument);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * An empty or missing enchantments list leaves the stack as is. Otherwise each entry is
     * applied to the same stack object in turn.
     */
    private static ItemStack loadEnchantments(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        List<String> enchantStringList = itemConfigSection.getStringList("enchantments");
        if (CollectionUtils.isEmpty(enchantStringList))
            return itemStack;

        for (String enchantString : enchantStringList) {
            loadEnchantment(itemStack, enchantString);
        }

        return itemStack;
    }

    /**
     * An entry such as "sharpness:5" splits into ["sharpness","5"]. The name is resolved by
     * EnchantmentNames and the level becomes 5. An entry with no colon is skipped silently. An
     * IllegalArgumentException from the name lookup, or a non-integer level, raises
     * InvalidEnchantmentException.
     */
    @SneakyThrows
    private static void loadEnchantment(ItemStack itemStack, String enchantString) {
        String[] parts = enchantString.split(":");
        if (parts.length < 2)
            return;

        Enchantment enchantment;
        try {
            enchantment = EnchantmentNames.getEnchantment(parts[0]);
        } catch (IllegalArgumentException e) {
            throw new InvalidEnchantmentException();
        }

        int level;
        try {
            level = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            throw new InvalidEnchantmentException();
        }

        // Enchanted books store the enchantment, with the level limit ignored by the true
        // argument. Any other item gets addUnsafeEnchantment, which accepts any level on any item
        // type.
        if (itemStack.getType() == Material.ENCHANTED_BOOK) {
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();
            meta.addStoredEnchant(enchantment, level, true);
            itemStack.setItemMeta(meta);
        } else {
            itemStack.addUnsafeEnchantment(enchantment, level);
        }
    }

    /**
     * This is the fallback path when the item manager supplies nothing. damage is read as text
     * with default "0" and parsed as a short.
     */
    private static ItemStack loadItemStack(ConfigurationSection itemConfigSection, int amount) {
        Material material = loadMaterial(itemConfigSection);
        short damage = Short.valueOf(itemConfigSection.getString("damage", "0"));

        // From 1.13, a material for which Material.isItem is false is replaced by BARRIER, so a
        // stack is still produced.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            if (!material.isItem()) {
                material = Material.BARRIER;
            }
        }

        return new ItemStack(material, amount, damage);
    }

    /**
     * The material key is required and upper-cased. A missing, empty or unknown name raises
     * InvalidMaterialException. Unlike loadSimpleItemStack, no ":durability" suffix is read here.
     */
    @SneakyThrows
    private static Material loadMaterial(ConfigurationSection itemConfigSection) {
        String materialString = itemConfigSection.getString("material");
        if (StringUtils.isEmpty(materialString))
            throw new InvalidMaterialException();

        Material material = Material.getMaterial(materialString.toUpperCase());
        if (material == null)
            throw new InvalidMaterialException();

        return material;
    }

    /**
     * Runs only when an nbt section exists. The section is handed to NbtTagLoader with null as its
     * second argument, and the stack from the wrapper's getItem is returned.
     */
    private static ItemStack loadItemNbtData(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        ConfigurationSection nbtSection = itemConfigSection.getConfigurationSection("nbt");
        if (nbtSection == null)
            return itemStack;

        NBTItem nbtItem = new NBTItem(itemStack);
        NbtTagLoader.loadNbt(nbtItem, null, nbtSection);
        return nbtItem.getItem();
    }

    @SneakyThrows
    private static ItemStack loadSpawner(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!isSpawner(itemStack))
            return itemStack;

        // Without a mob key the plain spawner stays. Otherwise the spawner manager builds a whole
        // new stack, which keeps only the quantity of the one set before this step.
        String entityTypeString = itemConfigSection.getString("mob");
        if (entityTypeString == null)
            return itemStack;

        // The mob name is upper-cased to an EntityType constant, so "zombie" becomes ZOMBIE. An
        // unknown name raises InvalidSpawnerEntityTypeException.
        EntityType entityType;
        try {
            entityType = EntityType.valueOf(entityTypeString.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new InvalidSpawnerEntityTypeException();
        }

        ItemStack spawnerItem = PlayerShopGuiPlugin.getInstance().getSpawnerManager().getSpawnerItem(entityType);
        spawnerItem.setAmount(itemStack.getAmount());
        return spawnerItem;
    }

    /**
     * Applies lore, name, flags, unbreakable and custom model data, then writes the meta once at
     * the end. Empty lore or an empty name leaves the existing value in place. Both pass through
     * ChatUtils.fixColors.
     */
    @SneakyThrows
    private static ItemStack loadItemMeta(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();

        List<String> lore = itemConfigSection.getStringList("lore");
        if (CollectionUtils.isNotEmpty(lore)) {
            meta.setLore(ChatUtils.fixColors(lore));
        }

        String name = itemConfigSection.getString("name");
        if (StringUtils.isNotEmpty(name)) {
            meta.setDisplayName(ChatUtils.fixColors(name));
        }

        List<String> itemFlags = itemConfigSection.getStringList("flags");
        if (CollectionUtils.isNotEmpty(itemFlags)) {
            List<ItemFlag> flags = new ArrayList<>();
            for (String flagString : itemFlags) {
                ItemFlag flag;

                try {
                    // Flag names are not upper-cased, so they must match ItemFlag constants
                    // exactly. One unknown flag aborts the whole load with
                    // InvalidItemFlagException, before any flag is added.
                    flag = ItemFlag.valueOf(flagString);
                } catch (IllegalArgumentException e) {
                    throw new InvalidItemFlagException();
                }

                flags.add(flag);
            }
            meta.addItemFlags(flags.toArray(new ItemFlag[0]));
        }

        if (itemConfigSection.getBoolean("unbreakable"))
            ItemUtils.setUnbreakable(meta);

        // Custom model data is read only on 1.14 and later and only when the key is set. It is
        // read through getString, so a YAML number such as 7 arrives as "7" before parsing.
        // Non-numeric text raises InvalidModelException.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14)
                && itemConfigSection.isSet("model")) {
            int model;
            try {
                model = Integer.parseInt(itemConfigSection.getString("model"));
            } catch (NumberFormatException e) {
                throw new InvalidModelException();
            }
            meta.setCustomModelData(model);
        }

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Adds glow only when glow is true and the stack has no enchantments yet. It adds a level-1
     * enchantment and hides it with HIDE_ENCHANTS. Type names containing "ROD", such as
     * FISHING_ROD, get SILK_TOUCH, and all others, such as DIAMOND, get LURE.
     */
    private static ItemStack loadItemGlow(ConfigurationSection itemConfigSection, ItemStack itemStack) {
        if (!itemConfigSection.getBoolean("glow", false) || !itemStack.getEnchantments().isEmpty()) {
            return itemStack;
        }

        Enchantment enchant;
        if (itemStack.getType().name().contains("ROD"))
            enchant = Enchantment.SILK_TOUCH;
        else
            enchant = Enchantment.LURE;

        itemStack.addUnsafeEnchantment(enchant, 1);

        ItemMeta meta = itemStack.getItemMeta();
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * On 1.9 and later the API method is used directly. Before that, it calls spigot() on ItemMeta
     * by reflection and then setUnbreakable(true) on the returned object. A reflection failure
     * becomes ItemLoadException.
     */
    @SneakyThrows
    private static void setUnbreakable(ItemMeta meta) {
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            meta.setUnbreakable(true);
        } else {
            try {
                Method spigot = ItemMeta.class.getDeclaredMethod("spigot");
                spigot.setAccessible(true);
                Object spigotObject = spigot.invoke(meta);

                Method setUnbreakable = spigotObject.getClass().getDeclaredMethod("setUnbreakable", boolean.class);
                setUnbreakable.setAccessible(true);
                setUnbreakable.invoke(spigotObject, true);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new ItemLoadException("Failed to set unbreakable tag on an item");
            }
        }
    }

    /**
     * Upper-cases the name before DyeColor.valueOf, so "light_blue" resolves to LIGHT_BLUE. An
     * unknown name raises InvalidDyeColorException.
     */
    @SneakyThrows
    private static DyeColor getDyeColor(String colorString) {
        try {
            return DyeColor.valueOf(colorString.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new InvalidDyeColorException();
        }
    }

    /**
     * Resolves the name as a dye colour and returns that dye's firework colour. Unknown names
     * raise the same exception as getDyeColor.
     */
    private static Color getFireworkColor(String colorString) {
        return getDyeColor(colorString).getFireworkColor();
    }

    /**
     * A display name in the meta wins. Without one, the language provider names the item when
     * language support is on. Otherwise the type name is lower-cased with underscores turned to
     * spaces, so DIAMOND_SWORD becomes "diamond sword". With capitalizeItemNames set, that becomes
     * "Diamond Sword".
     */
    public static String formatItemName(ItemStack itemStack, Player player) {
        if (itemStack.hasItemMeta()) {
            ItemMeta itemMeta = itemStack.getItemMeta();

            if (itemMeta.hasDisplayName()) {
                return itemMeta.getDisplayName();
            }
        }

        String itemName = PlayerShopGuiPlugin.getInstance().enableLanguage() ?
                PlayerShopGuiPlugin.getInstance().getLanguageProvider().getItemName(itemStack, player) :
                itemStack.getType().toString().toLowerCase().replace("_", " ");

        if (Settings.capitalizeItemNames)
            itemName = WordUtils.capitalize(itemName);

        return itemName;
    }

    /**
     * Any null argument gives false, even when both are null. The type must always match.
     * Durability, amount, meta (with unbreakable), custom model data and NBT are each checked only
     * when their flag is true. Spawner, head, potion and custom-provider checks run regardless of
     * the flags.
     */
    public static boolean compareItemStacks(ItemStack itemStack1, ItemStack itemStack2,
                                            boolean durability, boolean amount, boolean meta, boolean customModelData, boolean nbt) {
        if (itemStack1 == null || itemStack2 == null) return false;

        if (itemStack1.getType() != itemStack2.getType()) return false;

        if (durability && itemStack1.getDurability() != itemStack2.getDurability()) return false;

        if (amount && itemStack1.getAmount() != itemStack2.getAmount()) return false;

        if (meta) {
            if (!itemStack1.getItemMeta().equals(itemStack2.getItemMeta())) return false;

            if (!compareUnbreakable(itemStack1, itemStack2)) return false;
        }

        // Spawner entity types are compared whenever both stacks are spawners, even when every
        // flag is false.
        if (isSpawner(itemStack1) && isSpawner(itemStack2)) {
            if (PlayerShopGuiPlugin.getInstance().getSpawnerManager().getEntityType(itemStack1)
                    != PlayerShopGuiPlugin.getInstance().getSpawnerManager().getEntityType(itemStack2))
                return false;
        }

        // Heads differ when their base64 skins differ, or when both have owners whose names
        // differ ignoring case. If only one side has an owner, the owner check is skipped and the
        // skins decide.
        if (isPlayerHead(itemStack1)
                && (!compareBase64Skins(itemStack1, itemStack2)
                || (((SkullMeta) itemStack1.getItemMeta()).hasOwner()
                    && ((SkullMeta) itemStack2.getItemMeta()).hasOwner()
                    && !((SkullMeta) itemStack1.getItemMeta()).getOwner().equalsIgnoreCase(((SkullMeta) itemStack2.getItemMeta()).getOwner()))))
            return false;

        // On 1.9 and later, potion meta is compared even when the meta flag is false. This is
        // because potion type lives in meta there, not in durability, for tipped arrows too.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9))
            if (ArrayUtils.contains(ItemUtils.MATERIALS_WITH_POTION_META, itemStack1.getType().name())) {
                if (!itemStack1.getItemMeta().equals(itemStack2.getItemMeta()))
                    return false;
            }

        // Custom model data is compared only when requested and only on 1.14 or later, where it
        // exists.
        if (customModelData) {
            if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14)) {
                if (!compareCustomModelData(itemStack1, itemStack2))
                    return false;
            }
        }

        // NBT is compared with NBTItem.equals on new wrappers around both stacks.
        if (nbt) {
            NBTItem nbtItem1 = new NBTItem(itemStack1);
            NBTItem nbtItem2 = new NBTItem(itemStack2);

            if (!nbtItem1.equals(nbtItem2))
                return false;
        }

        // The provider check runs only when both stacks have a custom provider. If only one has a
        // provider, this check is skipped. Different providers give false; the same provider
        // decides through its compare method.
        if (PlayerShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(itemStack1) != null
                && PlayerShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(itemStack2) != null) {
            ItemProvider provider = PlayerShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(itemStack1);

            if (!provider.equals(PlayerShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(itemStack2))) {
                return false;
            } else {
                if (!provider.compare(itemStack1, itemStack2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Skins come from NmsUtils.getHeadSkin. StringUtils.equals treats two nulls as equal, and a
     * null against a value as different.
     */
    private static boolean compareBase64Skins(ItemStack itemStack1, ItemStack itemStack2) {
        String skin1 = NmsUtils.getHeadSkin(itemStack1);
        String skin2 = NmsUtils.getHeadSkin(itemStack2);

        return StringUtils.equals(skin1, skin2);
    }

    /**
     * The stacks match when neither has custom model data or both have the same value. For
     * example, 5 against 5 is true, 5 against none is false, and none against none is true. The
     * two blocks check each direction so that a value present on either side alone fails.
     */
    private static boolean compareCustomModelData(ItemStack itemStack1, ItemStack itemStack2){
        if (itemStack1.hasItemMeta() && itemStack1.getItemMeta().hasCustomModelData()) {
            if (!itemStack2.hasItemMeta() || !itemStack2.getItemMeta().hasCustomModelData()
                    || itemStack1.getItemMeta().getCustomModelData() != itemStack2.getItemMeta().getCustomModelData()) {
                return false;
            }
        }

        if (itemStack2.hasItemMeta() && itemStack2.getItemMeta().hasCustomModelData()) {
            if (!itemStack1.hasItemMeta() || !itemStack1.getItemMeta().hasCustomModelData()
                    || itemStack1.getItemMeta().getCustomModelData() != itemStack2.getItemMeta().getCustomModelData()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Before 1.9 the unbreakable state is read by reflection through spigot().isUnbreakable(), and
     * a stack without meta counts as breakable. If reflection fails, the check passes. On later
     * versions the stacks differ only when exactly one of them is unbreakable.
     */
    private static boolean compareUnbreakable(ItemStack itemStack1, ItemStack itemStack2) {
        boolean unbr1 = false, unbr2 = false;

        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            try {
                Method spigot = ItemMeta.class.getDeclaredMethod("spigot");
                spigot.setAccessible(true);
                Object spigotObject;

                if (itemStack1.hasItemMeta()) {
                    spigotObject = spigot.invoke(itemStack1.getItemMeta());

                    Method isUnbreakable = spigotObject.getClass().getDeclaredMethod("isUnbreakable");
                    isUnbreakable.setAccessible(true);
                    unbr1 = (boolean) isUnbreakable.invoke(spigotObject);
                }

                if (itemStack2.hasItemMeta()) {
                    spigotObject = spigot.invoke(itemStack2.getItemMeta());

                    Method isUnbreakable = spigotObject.getClass().getDeclaredMethod("isUnbreakable");
                    isUnbreakable.setAccessible(true);
                    unbr2 = (boolean) isUnbreakable.invoke(spigotObject);
                }

                return unbr1 == unbr2;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // skip the check
                return true;
            }
        }

        if (itemStack1.hasItemMeta() && itemStack1.getItemMeta().isUnbreakable()
            && (!itemStack2.hasItemMeta() || !itemStack2.getItemMeta().isUnbreakable())
        || itemStack2.hasItemMeta() && itemStack2.getItemMeta().isUnbreakable()
            && (!itemStack1.hasItemMeta() || !itemStack1.getItemMeta().isUnbreakable())) {
            return false;
        }

        return true;
    }

    /**
     * Changes the passed stack in place and returns that same object. A present name is set to ""
     * and present lore to an empty list. All other meta is kept.
     */
    public static ItemStack stripItemMeta(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();

        if (meta.hasDisplayName()) {
            meta.setDisplayName("");
        }
        if (meta.hasLore()) {
            meta.setLore(new ArrayList<>());
        }

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Spawners, fireworks, firework stars, banners and spawn eggs are recognised by
     * LegacyItemStackHandler from the material. The player-head check passes it the whole stack.
     */
    public static boolean isSpawner(ItemStack itemStack) {
        return LegacyItemStackHandler.isSpawner(itemStack.getType());
    }

    public static boolean isFirework(ItemStack itemStack) {
        return LegacyItemStackHandler.isFirework(itemStack.getType());
    }

    public static boolean isFireworkStar(ItemStack itemStack) {
        return LegacyItemStackHandler.isFireworkStar(itemStack.getType());
    }

    public static boolean isBanner(ItemStack itemStack) {
        return LegacyItemStackHandler.isBanner(itemStack.getType());
    }

    public static boolean isPlayerHead(ItemStack itemStack) {
        return LegacyItemStackHandler.isPlayerHead(itemStack);
    }

    public static boolean isSpawnEgg(ItemStack itemStack) {
        return LegacyItemStackHandler.isSpawnEgg(itemStack.getType());
    }

    /**
     * Shields and goat horns are recognised by comparing the type with a Material constant
     * directly.
     */
    public static boolean isShield(ItemStack itemStack) {
        return itemStack.getType() == Material.SHIELD;
    }

    public static boolean isGoatHorn(ItemStack itemStack) {
        return itemStack.getType() == Material.GOAT_HORN;
    }
}
