package net.galrevan.playershopgui.util;

import net.galrevan.playershopgui.config.Lang;
import net.galrevan.playershopgui.config.Settings;

public class TimeUtils {

    /**
     * Unit lengths in seconds, largest first: year (365 days), month (30 days), week, day, hour,
     * minute, second.
     */
    private static final long[] UNIT_SECONDS = {31536000, 2592000, 604800, 86400, 3600, 60, 1};
    private static final Lang[] UNIT_SINGULAR = {Lang.TIME_YEARS_SINGULAR, Lang.TIME_MONTHS_SINGULAR, Lang.TIME_WEEKS_SINGULAR,
            Lang.TIME_DAYS_SINGULAR, Lang.TIME_HOURS_SINGULAR, Lang.TIME_MINUTES_SINGULAR, Lang.TIME_SECONDS_SINGULAR};
    private static final Lang[] UNIT_PLURAL = {Lang.TIME_YEARS_PLURAL, Lang.TIME_MONTHS_PLURAL, Lang.TIME_WEEKS_PLURAL,
            Lang.TIME_DAYS_PLURAL, Lang.TIME_HOURS_PLURAL, Lang.TIME_MINUTES_PLURAL, Lang.TIME_SECONDS_PLURAL};
    private static final Lang[] UNIT_SHORT = {Lang.TIME_YEARS_SHORT, Lang.TIME_MONTHS_SHORT, Lang.TIME_WEEKS_SHORT,
            Lang.TIME_DAYS_SHORT, Lang.TIME_HOURS_SHORT, Lang.TIME_MINUTES_SHORT, Lang.TIME_SECONDS_SHORT};

    /**
     * A span in its largest whole unit: "2 days" when exact, otherwise the next whole count behind
     * the less-than text, e.g. 90 minutes give "less than 2 hours". Zero or less gives the "now"
     * text. With short date formats the unit is its short form ("2d").
     */
    public static String getTimeString(long seconds) {
        if (seconds <= 0) return Lang.TIME_NOW.toString();

        int unit = 0;
        while (seconds < UNIT_SECONDS[unit]) unit++;

        long count = seconds / UNIT_SECONDS[unit];
        if (seconds % UNIT_SECONDS[unit] == 0) return format(count, unit);

        return Lang.TIME_LESSTHAN.toString().replace("%time%", format(count + 1, unit));
    }

    private static String format(long count, int unit) {
        if (Settings.useShortDateFormats) return count + UNIT_SHORT[unit].toString();

        return count + " " + (count == 1 ? UNIT_SINGULAR[unit] : UNIT_PLURAL[unit]).toString();
    }
}
