// Stand-in server's item meta (CraftBukkit's part): the one meta class, serving every meta
// interface, with the item's custom NBT tags and its head profile.
package org.bukkit.craftbukkit.v1_21_R1.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.component.ResolvableProfile;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.MusicInstrument;
import org.bukkit.block.BlockState;
import org.bukkit.block.banner.Pattern;
import org.bukkit.craftbukkit.v1_21_R1.block.CraftBanner;
import org.bukkit.craftbukkit.v1_21_R1.block.CraftCreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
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

/**
 * Enchantment levels are not limited: the stand-in knows no maximum level, so the
 * ignoreLevelRestriction flags change nothing. Potions and leather share one colour.
 */
public class CraftMetaItem implements ItemMeta, SkullMeta, PotionMeta, LeatherArmorMeta, BannerMeta, FireworkMeta,
        FireworkEffectMeta, BlockStateMeta, EnchantmentStorageMeta, MusicInstrumentMeta, Serializable {

    /**
     * The material of the item the meta belongs to; it picks the kind of a new block state and is
     * not part of the meta's value.
     */
    private Material material;
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = new HashSet<>();
    private Integer customModelData;
    private boolean unbreakable;
    private String owner;
    private ResolvableProfile profile;
    private PotionData basePotionData;
    private Color color;
    private DyeColor baseColor;
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;
    private FireworkEffect effect;
    private BlockState blockState;
    private MusicInstrument instrument;
    private final Map<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();
    private final Map<String, Object> customTags = new LinkedHashMap<>();

    public CraftMetaItem(Material material) {
        this.material = material;
    }

    /**
     * A copy of this meta for an item of that material.
     */
    public CraftMetaItem asMetaFor(Material material) {
        CraftMetaItem meta = clone();
        meta.material = material;
        return meta;
    }

    /**
     * The item's custom NBT: a live, mutable map (a compound is a nested map).
     */
    public Map<String, Object> getCustomTags() {
        return customTags;
    }

    /**
     * True when nothing is set, as on an item that has no meta.
     */
    public boolean isEmpty() {
        return values().equals(new CraftMetaItem(material).values());
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    /**
     * Check hasCustomModelData first: without one this throws.
     */
    @Override
    public int getCustomModelData() {
        // Without a value this throws a NullPointerException from unboxing; CraftBukkit throws
        // IllegalStateException.
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // This returns true even when the enchantment already had that level; CraftBukkit returns
        // false in that case.
        enchants.put(enchantment, level);
        return true;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        Collections.addAll(this.flags, flags);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean setOwner(String owner) {
        // This keeps a name of any length and always returns true; CraftBukkit returns false for a
        // name longer than 16 characters.
        this.owner = owner == null || owner.isEmpty() ? null : owner;
        return true;
    }

    @Override
    public PotionData getBasePotionData() {
        return basePotionData;
    }

    @Override
    public void setBasePotionData(PotionData data) {
        this.basePotionData = data;
    }

    @Override
    public Color getColor() {
        // This gives null when no colour is set, as PotionMeta does; CraftBukkit's
        // LeatherArmorMeta returns the default leather colour instead.
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public DyeColor getBaseColor() {
        return baseColor;
    }

    @Override
    public void setBaseColor(DyeColor color) {
        this.baseColor = color;
    }

    @Override
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    @Override
    public List<FireworkEffect> getEffects() {
        return new ArrayList<>(effects);
    }

    @Override
    public int getPower() {
        return power;
    }

    @Override
    public void setPower(int power) {
        // Any value is kept here; CraftBukkit throws IllegalArgumentException for a negative power
        // or one above 255.
        this.power = power;
    }

    @Override
    public FireworkEffect getEffect() {
        return effect;
    }

    @Override
    public void setEffect(FireworkEffect effect) {
        this.effect = effect;
    }

    @Override
    public boolean hasBlockState() {
        return blockState != null;
    }

    /**
     * Without a stored state: a new spawner state for SPAWNER, a new banner state for SHIELD, and
     * null for any other material.
     */
    @Override
    public BlockState getBlockState() {
        if (blockState != null) return copy(blockState);
        if (material == Material.SPAWNER) return new CraftCreatureSpawner();
        if (material == Material.SHIELD) return new CraftBanner();
        return null;
    }

    @Override
    public void setBlockState(BlockState blockState) {
        // A state of any kind is kept here; CraftBukkit throws IllegalArgumentException for a
        // state that does not fit the item's material.
        this.blockState = blockState == null ? null : copy(blockState);
    }

    @Override
    public MusicInstrument getInstrument() {
        return instrument;
    }

    @Override
    public void setInstrument(MusicInstrument instrument) {
        this.instrument = instrument;
    }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // This returns true even when that level was already stored; CraftBukkit returns false in
        // that case.
        storedEnchants.put(enchantment, level);
        return true;
    }

    /**
     * A deep copy.
     */
    @Override
    public CraftMetaItem clone() {
        return copy(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftMetaItem && values().equals(((CraftMetaItem) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    /**
     * Everything that makes up the meta's value.
     */
    private List<Object> values() {
        return Arrays.asList(displayName, lore, enchants, flags, customModelData, unbreakable, owner, profile,
                basePotionData, color, baseColor, patterns, effects, power, effect, blockState, instrument,
                storedEnchants, customTags);
    }

    /**
     * A deep copy through Java serialization.
     */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + object, e);
        }
    }
}
