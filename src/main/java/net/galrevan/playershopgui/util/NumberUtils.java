package net.galrevan.playershopgui.util;

public class NumberUtils {

    /**
     * True for a whole number above zero that fits in an int.
     */
    public static boolean isPositiveInteger(String string) {
        try {
            return Integer.parseInt(string) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for a number above zero.
     */
    public static boolean isPositiveDouble(String string) {
        try {
            return Double.parseDouble(string) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
