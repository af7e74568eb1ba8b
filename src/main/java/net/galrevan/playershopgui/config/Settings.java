/*
 * Loads the plugin's main config into public static fields that the rest of the code reads
 * directly, and offers helpers that interpret those values. setConfig must run before load,
 * because load reads only the FileConfiguration that setConfig stored. load fills scalars from
 * keys with built-in defaults and rebuilds lists and maps from their sections. It parses
 * enum-valued keys case-insensitively, falling back to a fixed constant. The helpers read the
 * result: roundPrice uses priceRoundType, the limit lookups walk the limit maps against player
 * permissions, and isBanned matches items against bannedItems using each entry's own comparison
 * flags.
 */
package net.galrevan.playershopgui.config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.core.BConfig;
import net.galrevan.playershopgui.database.DataManager;
import net.galrevan.playershopgui.economy.EconomyType;
import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.gui.click.GuiClickActions;
import net.galrevan.playershopgui.util.ChatUtils;
import net.galrevan.playershopgui.util.CollectionUtils;
import net.galrevan.playershopgui.util.ItemUtils;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Settings
{
	public static boolean logToConsole;
	public static boolean logToFile;
	public static boolean numberFormatHideFraction;
	public static boolean autoRefresh;
	public static boolean displayEmptyShops;
	public static boolean enableGuiNotifications;
	public static boolean useShortDateFormats;
	public static boolean commandSellRequireQuantity;
	public static boolean commandSellRequirePrice;
	public static boolean commandSellBroadcast;
	public static boolean useChestShopPlaceholders;
	public static boolean capitalizeItemNames;
	public static boolean taxRefundPurchase;
	public static boolean taxRefundCancelled;
	public static boolean taxRefundExpired;
	public static boolean tax;
	public static boolean numberFormatEnableShortScale;

	public static String databaseMySQLHost;
	public static String databaseMySQLDatabase;
	public static String databaseMySQLUser;
	public static String databaseMySQLPassword;
	public static String databaseTableNamePlayers;
	public static String databaseTableNameShops;
	public static String logFormatDate;
	public static String numberFormatDecimalSeparator;
	public static String numberFormatGroupingSeparator;
	public static String spawnerProvider;
	public static String buttonPrefixLess;
	public static String buttonPrefixMore;
	public static String defaultShopName;
	public static String cancelWord;

	public static int databaseMySQLPort;
	public static int numberFormatMinimumIntegerDigits;
	public static int numberFormatMaximumIntegerDigits;
	public static int numberFormatMinimumFractionDigits;
	public static int numberFormatMaximumFractionDigits;
	public static int defaultQuantity;
	public static int minQuantity;
	public static int maxQuantity;
	public static int shopItemDuration;
	public static int autoRefreshInterval;
	public static int numberFormatShortScaleLimit;
	public static int numberFormatShortHandDecimalLimit;
	public static int numberFormatShortHandNumberLimit;

	public static double defaultPrice;
	public static double minPrice;
	public static double maxPrice;
	public static double commandSellBroadcastMinPrice;
	public static double taxAmount;
	public static double taxRefundAmount;

	public static List<GameMode> disableInGamemodes = new ArrayList<>();
	public static List<String> disableInWorlds = new ArrayList<>();
	/**
	 * Filled from the direct children of log.messageFormats; read through getLogMessageFormat.
	 */
	public static Map<String, String> logMessageFormats = new HashMap<>();
	/**
	 * Group name to item limit, kept in the order CollectionUtils.sortMap returns, which is the
	 * order getItemsLimit tests permissions in.
	 */
	public static Map<String, Integer> limits = new HashMap<>();
	public static Map<String, Integer> unclaimedLimits = new HashMap<>();
	/**
	 * Each banned item maps to the flags deciding which of its properties must match in isBanned.
	 * Since ItemStack defines equality, two config entries that load equal stacks collapse into
	 * one key, and the later entry's flags win.
	 */
	public static Map<ItemStack, BannedItemSettings> bannedItems = new HashMap<>();
	public static List<String> bannedShopNames = new ArrayList<>();
	/**
	 * Keyed by EconomyType.name() strings, so configured keys only take effect when they spell a
	 * constant's name exactly.
	 */
	public static Map<String, String> economyPrefixes = new HashMap<>();
	public static Map<String, String> economySuffixes = new HashMap<>();
	public static GuiClickActions clickActions = new GuiClickActions();

	public static DataManager.DatabaseType databaseType;
	public static RoundType priceRoundType;
	public static SimpleDateFormat dateFormat;
	public static EconomyType economyType;

	/**
	 * Null until setConfig runs; load dereferences it on its first line.
	 */
	private static FileConfiguration config;

	/**
	 * Keeps the FileConfiguration that BConfig returns now, so load reads that object. Call it
	 * again if BConfig later supplies a different one.
	 */
	public static void setConfig(BConfig config)
	{
		Settings.config = config.getConfig();
	}

	public static void load()
	{
		// Each getX call returns its second argument when the key is absent, so a missing file
		// section leaves every scalar at the default written here.
		Settings.logToConsole = config.getBoolean("log.toConsole", false);
		Settings.logToFile = config.getBoolean("log.toFile", false);
		Settings.numberFormatHideFraction = config.getBoolean("numberFormat.hideFraction", true);
		Settings.autoRefresh = config.getBoolean("autoRefresh", false);
		Settings.displayEmptyShops = config.getBoolean("displayEmptyShops", false);
		Settings.enableGuiNotifications = config.getBoolean("enableGuiNotifications", true);
		Settings.useShortDateFormats = config.getBoolean("useShortDateFormats", true);
		Settings.commandSellRequireQuantity = config.getBoolean("commandSell.requireQuantity", false);
		Settings.commandSellRequirePrice = config.getBoolean("commandSell.requirePrice", false);
		Settings.commandSellBroadcast = config.getBoolean("commandSell.broadcast", false);
		Settings.useChestShopPlaceholders = config.getBoolean("useChestShopPlaceholders", false);
		Settings.capitalizeItemNames = config.getBoolean("capitalizeItemNames", true);
		Settings.taxRefundPurchase = config.getBoolean("tax.refund.purchase", false);
		Settings.taxRefundCancelled = config.getBoolean("tax.refund.cancelled", false);
		Settings.taxRefundExpired = config.getBoolean("tax.refund.expired", false);
		Settings.tax = config.getBoolean("tax.tax", false);
		Settings.numberFormatEnableShortScale = config.getBoolean("numberFormat.shortScale.enableShortScaleNumbering", false);

		Settings.databaseMySQLHost = config.getString("database.mySQLHost", "localhost");
		Settings.databaseMySQLDatabase = config.getString("database.mySQLDatabase", "db");
		Settings.databaseMySQLUser = config.getString("database.mySQLUser", "root");
		Settings.databaseMySQLPassword = config.getString("database.mySQLPassword", "");
		Settings.databaseTableNamePlayers = config.getString("database.tableNames.players", "players");
		Settings.databaseTableNameShops = config.getString("database.tableNames.shops", "shops");
		Settings.logFormatDate = config.getString("log.formatDate", "yyyy/MM/dd HH:mm:ss");
		Settings.numberFormatDecimalSeparator = config.getString("numberFormat.decimalSeparator", ".");
		Settings.numberFormatGroupingSeparator = config.getString("numberFormat.groupingSeparator", ",");
		Settings.spawnerProvider = config.getString("spawnerProvider", "");
		Settings.buttonPrefixLess = config.getString("buttonPrefix.less", "less");
		Settings.buttonPrefixMore = config.getString("buttonPrefix.more", "more");
		Settings.defaultShopName = config.getString("defaultShopName", "%player%'s shop");
		Settings.cancelWord = config.getString("cancelWord", "cancel");

		Settings.databaseMySQLPort = config.getInt("database.mySQLPort", 3306);
		Settings.numberFormatMinimumIntegerDigits = config.getInt("numberFormat.minimumIntegerDigits", 1);
		Settings.numberFormatMaximumIntegerDigits = config.getInt("numberFormat.maximumIntegerDigits", 32);
		Settings.numberFormatMinimumFractionDigits = config.getInt("numberFormat.minimumFractionDigits", 0);
		Settings.numberFormatMaximumFractionDigits = config.getInt("numberFormat.maximumFractionDigits", 8);
		Settings.defaultQuantity = config.getInt("defaultSettings.quantity", 1);
		Settings.minQuantity = config.getInt("minSettings.quantity", -1);
		Settings.maxQuantity = config.getInt("maxSettings.quantity", -1);
		Settings.shopItemDuration = config.getInt("shopItemDuration", -1);
		Settings.autoRefreshInterval = config.getInt("autoRefreshInterval", 20);
		Settings.numberFormatShortHandDecimalLimit = config.getInt("numberFormat.shortScale.shortHandDecimalLimit", 2);
		Settings.numberFormatShortHandNumberLimit = config.getInt("numberFormat.shortScale.shortHandNumberLimit", 32);
		Settings.numberFormatShortScaleLimit = config.getInt("numberFormat.shortScale.shortScaleLimit", 1000000);

		Settings.defaultPrice = config.getDouble("defaultSettings.price", 100);
		Settings.minPrice = config.getDouble("minSettings.price", -1);
		Settings.maxPrice = config.getDouble("maxSettings.price", -1);
		Settings.commandSellBroadcastMinPrice = config.getDouble("commandSell.broadcastMinPrice", 0);
		Settings.taxAmount = config.getDouble("tax.taxAmount", 0.2);
		Settings.taxRefundAmount = config.getDouble("tax.refundAmount", 1.0);

		// Emptied so that on a repeated load, entries from the previous file don't linger in these
		// collections; if the matching section is absent they stay empty.
		Settings.disableInGamemodes.clear();
		Settings.disableInWorlds.clear();
		Settings.logMessageFormats.clear();
		Settings.limits.clear();
		Settings.unclaimedLimits.clear();
		Settings.bannedItems.clear();
		Settings.clickActions.clear();

		// Names are upper-cased before GameMode.valueOf, so "creative" becomes CREATIVE. A name
		// with no matching constant, such as "hardcore", is skipped rather than failing the load.
		if(config.getStringList("disableInGamemodes") != null)
		{
			List<GameMode> modes = new ArrayList<>();
			for(String gameModeName : config.getStringList("disableInGamemodes"))
			{
				GameMode gameMode;
				try
				{
					gameMode = GameMode.valueOf(gameModeName.toUpperCase());
				}
				catch(IllegalArgumentException e)
				{
					continue;
				}
				modes.add(gameMode);
			}
			// The field is replaced with the freshly built list instead of being filled in place.
			Settings.disableInGamemodes = modes;
		}

		if(config.getStringList("disableInWorlds") != null)
		{
			Settings.disableInWorlds.addAll(config.getStringList("disableInWorlds"));
		}

		if(config.getConfigurationSection("log.messageFormats") != null)
		{
			for(String key : config.getConfigurationSection("log.messageFormats").getKeys(false))
			{
				Settings.logMessageFormats.put(key, config.getConfigurationSection("log.messageFormats").getString(key));
			}
		}

		if(config.getStringList("bannedShopNames") != null)
		{
			Settings.bannedShopNames = config.getStringList("bannedShopNames");
		}

		// The value for each direct child key is read with getInt, which gives 0 for a non-numeric
		// value. The map is then reordered through sortMap before it replaces the field.
		ConfigurationSection limitsConfigSection = config.getConfigurationSection("limits");
		if(limitsConfigSection != null)
		{
			Map<String, Integer> limits = new HashMap<>();
			for(String key : limitsConfigSection.getKeys(false))
			{
				int limit = limitsConfigSection.getInt(key);
				limits.put(key, limit);
			}
			Settings.limits = CollectionUtils.sortMap(limits, false);
		}

		ConfigurationSection unclaimedLimitsConfigSection = config.getConfigurationSection("unclaimedLimits");
		if(unclaimedLimitsConfigSection != null)
		{
			Map<String, Integer> unclaimedLimits = new HashMap<>();
			for(String key : unclaimedLimitsConfigSection.getKeys(false))
			{
				int limit = unclaimedLimitsConfigSection.getInt(key);
				unclaimedLimits.put(key, limit);
			}
			Settings.unclaimedLimits = CollectionUtils.sortMap(unclaimedLimits, false);
		}

		ConfigurationSection bannedItemsConfigSection = config.getConfigurationSection("bannedItems");
		if(bannedItemsConfigSection != null)
		{
			for(String key : bannedItemsConfigSection.getKeys(false))
			{
				ItemStack item;
				try
				{
					item = ItemUtils.loadItemStackFromConfig(bannedItemsConfigSection, key);
				}
				catch (ItemLoadException e)
				{
					// An entry that fails to load as an item is dropped with a warning; the remaining
					// banned items still load.
					PlayerShopGuiPlugin.getInstance().warning("Invalid item specified for banned item " + key + " (config.yml), item not loaded: " + e.getMessage());
					continue;
				}
				// Default flags: damage, quantity and NBT are ignored unless enabled, while item
				// meta and item model are compared unless disabled.
				BannedItemSettings settings = new BannedItemSettings(bannedItemsConfigSection.getBoolean(key + ".compareDamage", false),
						bannedItemsConfigSection.getBoolean(key + ".compareQuantity", false),
						bannedItemsConfigSection.getBoolean(key + ".compareItemMeta", true),
						bannedItemsConfigSection.getBoolean(key + ".compareItemModel", true),
						bannedItemsConfigSection.getBoolean(key + ".compareNbt", false));

				Settings.bannedItems.put(item, settings);
			}
		}

		// Built-in symbols are put before the configured sections are read, so an economy.prefixes
		// or economy.suffixes key with the same name overwrites them.
		economyPrefixes.put(EconomyType.VAULT.name(), "$");

		economySuffixes.put(EconomyType.PLAYER_POINTS.name(), " points");
		economySuffixes.put(EconomyType.TOKEN_ENCHANT.name(), " tokens");

		ConfigurationSection economyPrefixesConfigSection = config.getConfigurationSection("economy.prefixes");
		if(economyPrefixesConfigSection != null)
		{
			for(String key : economyPrefixesConfigSection.getKeys(false))
			{
				economyPrefixes.put(key, economyPrefixesConfigSection.getString(key));
			}
		}

		ConfigurationSection economySuffixesConfigSection = config.getConfigurationSection("economy.suffixes");
		if(economySuffixesConfigSection != null)
		{
			for(String key : economySuffixesConfigSection.getKeys(false))
			{
				economySuffixes.put(key, economySuffixesConfigSection.getString(key));
			}
		}

		// clickActions was emptied above and is refilled here from the clickActions section.
		Settings.clickActions.load(config.getConfigurationSection("clickActions"), true);

		try
		{
			// A missing database.type makes getString return null, so toUpperCase throws a
			// NullPointerException. An unknown name makes valueOf throw an
			// IllegalArgumentException. Both cases select SQLITE, and the two try blocks below
			// follow the same pattern.
			Settings.databaseType = DataManager.DatabaseType.valueOf(config.getString("database.type").toUpperCase());
		}
		catch (NullPointerException|IllegalArgumentException e)
		{
			Settings.databaseType = DataManager.DatabaseType.SQLITE;
		}

		try
		{
			Settings.priceRoundType = RoundType.valueOf(config.getString("roundPrices").toUpperCase());
		}
		catch (IllegalArgumentException|NullPointerException e)
		{
			Settings.priceRoundType = RoundType.NONE;
		}

		try
		{
			Settings.economyType = EconomyType.valueOf(config.getString("economy.type").toUpperCase());
		}
		catch(NullPointerException|IllegalArgumentException e)
		{
			Settings.economyType = EconomyType.VAULT;
		}

		// The pattern comes from settings.dateFormat, not from log.formatDate. An invalid pattern
		// makes the SimpleDateFormat constructor throw, and nothing here catches that, so it
		// escapes load after every other field has been set.
		Settings.dateFormat = new SimpleDateFormat(config.getString("settings.dateFormat", "dd.MM.yyyy, HH:mm"));
	}

	/**
	 * Applies priceRoundType. With 12.4, UP gives 13.0, DOWN gives 12.0 and NEAREST gives 12.0;
	 * with 12.5, NEAREST gives 13.0. NEAREST goes through Math.round, whose long result is widened
	 * back to double, and Math.round takes halves upward, so -12.5 becomes -12.0. NONE and any
	 * other value return the price unchanged.
	 */
	public static double roundPrice(double price)
	{
		switch(Settings.priceRoundType)
		{
			case UP: return Math.ceil(price);
			case DOWN: return Math.floor(price);
			case NEAREST: return Math.round(price);
			default: return price;
		}
	}

	/**
	 * A path with no configured format yields an empty string instead of null.
	 */
	public static String getLogMessageFormat(String notificationPath)
	{
		return logMessageFormats.containsKey(notificationPath) ? logMessageFormats.get(notificationPath) : "";
	}

	/**
	 * time is milliseconds since the epoch, as java.util.Date expects, formatted with the shared
	 * dateFormat built in load.
	 */
	public static String formatDate(long time)
	{
		return dateFormat.format(new Date(time));
	}

	/**
	 * Tests "playershopguiplus.limit.<group>" for each group in the map's iteration order and
	 * returns the first match, so a player holding several group permissions gets the earliest
	 * group's limit. For example, with vip first and a player who holds
	 * playershopguiplus.limit.vip, the vip value is returned. With no match it falls back to the
	 * entry named "default".
	 */
	public static int getItemsLimit(Player player)
	{
		for(String group : Settings.limits.keySet())
		{
			if (player.hasPermission("playershopguiplus.limit." + group))
				return Settings.limits.get(group);
		}
		return Settings.limits.get("default");
	}

	/**
	 * Same lookup as getItemsLimit, but uses unclaimedLimits and the
	 * "playershopguiplus.unclaimedlimit." permission prefix.
	 */
	public static int getItemsUnclaimedLimit(Player player)
	{
		for(String group : Settings.unclaimedLimits.keySet())
		{
			if (player.hasPermission("playershopguiplus.unclaimedlimit." + group))
				return Settings.unclaimedLimits.get(group);
		}
		return Settings.unclaimedLimits.get("default");
	}

	/**
	 * Returns true at the first banned entry that ItemUtils.compareItemStacks reports as matching
	 * under that entry's flags. With no entries it is false.
	 */
	public static boolean isBanned(ItemStack item)
	{
		for(Map.Entry<ItemStack, BannedItemSettings> entry : Settings.bannedItems.entrySet())
		{
			if(ItemUtils.compareItemStacks(item,
					entry.getKey(),
					entry.getValue().isCompareDamage(),
					entry.getValue().isCompareQuantity(),
					entry.getValue().isCompareItemMeta(),
					entry.getValue().isCompareItemModel(),
					entry.getValue().isCompareNbt()))
				return true;
		}
		return false;
	}

	public static String getEconomyPrefix(EconomyType economyType)
	{
		// Null for economies with no configured or built-in prefix, so a provider keeps its own.
		String prefix = economyPrefixes.get(economyType.name());
		// The stored map keeps the raw text; colour codes go through ChatUtils.fixColors on every
		// call.
		return prefix == null ? null : ChatUtils.fixColors(prefix);
	}

	public static String getEconomySuffix(EconomyType economyType)
	{
		String suffix = economySuffixes.get(economyType.name());
		return suffix == null ? null : ChatUtils.fixColors(suffix);
	}

	/**
	 * Selected from the roundPrices key in any letter case and interpreted by roundPrice.
	 */
	public enum RoundType
	{
		DOWN,
		NEAREST,
		NONE,
		UP
	}
}
