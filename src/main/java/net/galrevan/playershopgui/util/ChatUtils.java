/*
 * Turns configured text into chat-ready strings and prices into display text. fixColors converts
 * hex codes (on 1.16 or newer) and ampersand codes to chat colours. formatDoubleString rounds a
 * price through Settings, then either scales it by powers of a thousand with a language-file
 * suffix from generateSuffix, or formats it with the configured separators and digit limits.
 * formatCurrencyString wraps that result in the active economy provider's prefix and suffix.
 */
package net.galrevan.playershopgui.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galrevan.playershopgui.PlayerShopGuiPlugin;
import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;
import net.galrevan.playershopgui.provider.economy.EconomyProvider;
import net.md_5.bungee.api.ChatColor;

public class ChatUtils {

    private static final Pattern HEX_COLOR_CODE_PATTERN = Pattern.compile("#[a-fA-F0-9]{6}");

    public static String fixColors(String msg) {
        // Null input yields an empty string, so callers never get null back.
        if(msg == null) return "";

        if(NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_16)) {
            Matcher match = HEX_COLOR_CODE_PATTERN.matcher(msg);

            while(match.find()) {
                String color = msg.substring(match.start(), match.end());
                // replace swaps every copy of this code at once, so "#ff0000 hi #ff0000" needs one
                // pass for both. The matcher is rebuilt because its positions belong to the old
                // string.
                msg = msg.replace(color, ChatColor.of(color) + "");
                match = HEX_COLOR_CODE_PATTERN.matcher(msg);
            }
        }

        // Ampersand codes are translated after the hex pass, and a literal backslash-n sequence
        // becomes a real line break.
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', msg)
                .replace("\\n", "\n");
    }

    /**
     * Rewrites the given list in place and returns that same list, so the list must support set.
     */
    public static List<String> fixColors(List<String> msgList) {
        for (int i = 0; i < msgList.size(); i++) {
            msgList.set(i, fixColors(msgList.get(i)));
        }
        return msgList;
    }

    public static String formatCurrencyString(double price) {
        // The provider is looked up on each call, so the plugin instance and its economy manager
        // must already be ready.
        EconomyProvider economyProvider = PlayerShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider();
        return economyProvider.getCurrencyPrefix() + formatDoubleString(price) + economyProvider.getCurrencySuffix();
    }

    /**
     * Only multiples of 3 from 3 to 33 have a suffix, and 0 an empty one; any other count gives
     * null.
     */
    public static String generateSuffix(int decCount) {
        // Built anew on each call, so the Lang text is read at call time.
        HashMap<Integer, String> suffixes = new HashMap<>();
        suffixes.put(0, "");
        suffixes.put(3, Lang.MSG_NUMBERFORMAT_SHORTSCALE_THOUSAND.toString());
        suffixes.put(6, Lang.MSG_NUMBERFORMAT_SHORTSCALE_MILLION.toString());
        suffixes.put(9, Lang.MSG_NUMBERFORMAT_SHORTSCALE_BILLION.toString());
        suffixes.put(12, Lang.MSG_NUMBERFORMAT_SHORTSCALE_TRILLION.toString());
        suffixes.put(15, Lang.MSG_NUMBERFORMAT_SHORTSCALE_QUADRILLION.toString());
        suffixes.put(18, Lang.MSG_NUMBERFORMAT_SHORTSCALE_QUINTILLION.toString());
        suffixes.put(21, Lang.MSG_NUMBERFORMAT_SHORTSCALE_SEXTILLION.toString());
        suffixes.put(24, Lang.MSG_NUMBERFORMAT_SHORTSCALE_SEPTILLION.toString());
        suffixes.put(27, Lang.MSG_NUMBERFORMAT_SHORTSCALE_OCTILLION.toString());
        suffixes.put(30, Lang.MSG_NUMBERFORMAT_SHORTSCALE_NONILLION.toString());
        suffixes.put(33, Lang.MSG_NUMBERFORMAT_SHORTSCALE_DECILLION.toString());

        return (suffixes.get(decCount));
    }

    public static String formatDoubleString(double price) {
        // The price is normalised first, so the short-scale limit check and the formatting both
        // use the rounded value.
        price = Settings.roundPrice(price);

        DecimalFormat decimalFormat;

        if (Settings.numberFormatEnableShortScale && price >= Settings.numberFormatShortScaleLimit) {
            // Tries exponents from 33 down to 3, so the largest power of ten not above the price
            // wins. For example, 2,500,000 fails at 33 through 9, matches at 6 and gives 2.5 plus
            // the million suffix.
            for (int decimals = 33; decimals >= 3; decimals -= 3) {
                double decimal = Math.pow(10, decimals);

                if (price / decimal >= 1) {
                    double newPrice = price / decimal;

                    String suffix = generateSuffix(decimals);

                    // Uses the default locale's separators rather than the configured ones, and
                    // keeps at most the configured fraction and integer digits.
                    NumberFormat numberFormat = NumberFormat.getInstance();

                    numberFormat.setMaximumFractionDigits(Settings.numberFormatShortHandDecimalLimit);
                    numberFormat.setMaximumIntegerDigits(Settings.numberFormatShortHandNumberLimit);

                    return numberFormat.format(newPrice)+suffix;
                }

            }

            // Below one thousand: no scaling, suffix lookup for exponent 0
            NumberFormat numberFormat = NumberFormat.getInstance();

            numberFormat.setMaximumFractionDigits(Settings.numberFormatShortHandDecimalLimit);
            numberFormat.setMaximumIntegerDigits(Settings.numberFormatShortHandNumberLimit);

            // Reached only when the limit is below one thousand; generateSuffix(0) is empty.
            return numberFormat.format(price) + generateSuffix(0);
        }
        else {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
            // Only the first character of each separator setting is used, and an empty setting
            // makes charAt throw.
            decimalFormatSymbols.setDecimalSeparator(Settings.numberFormatDecimalSeparator.charAt(0));
            decimalFormatSymbols.setGroupingSeparator(Settings.numberFormatGroupingSeparator.charAt(0));

            // Groups by three; the digit setters below override the pattern's own digit limits.
            decimalFormat = new DecimalFormat("###,###,##0.##", decimalFormatSymbols);
            decimalFormat.setMinimumIntegerDigits(Settings.numberFormatMinimumIntegerDigits);
            decimalFormat.setMaximumIntegerDigits(Settings.numberFormatMaximumIntegerDigits);

            decimalFormat.setMinimumFractionDigits(Settings.numberFormatMinimumFractionDigits);
            decimalFormat.setMaximumFractionDigits(Settings.numberFormatMaximumFractionDigits);

            String priceFormatted = decimalFormat.format(price);

            // (int) price is 0 below 1, so the remainder is NaN and the fraction is kept; for
            // whole prices like 12.0 the text before the decimal separator is kept.
            if (Settings.numberFormatHideFraction && price % (int) price == 0) {
                // The separator is quoted because split takes a regex, and a separator like '.'
                // would otherwise match any character.
                priceFormatted = priceFormatted.split(Pattern.quote(String.valueOf(decimalFormatSymbols.getDecimalSeparator())))[0];
            }

            return priceFormatted;
        }
    }
}
