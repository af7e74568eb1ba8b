package net.galrevan.playershopgui.util;

import net.galrevan.playershopgui.exception.item.InvalidDyeColorException;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Color;
import org.bukkit.DyeColor;

public class ColorUtils {

    /**
     * Reads "r,g,b" (each 0-255, e.g. "255,128,0") or a dye colour name (e.g. "red"). An empty or
     * missing value gives null, so the caller leaves the item's colour alone.
     */
    public static Color getColor(String colorString) {
        if (StringUtils.isEmpty(colorString))
            return null;

        try {
            if (colorString.contains(",")) {
                String[] rgb = colorString.split(",");
                if (rgb.length != 3)
                    throw new InvalidDyeColorException();

                return Color.fromRGB(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                        Integer.parseInt(rgb[2].trim()));
            }

            return DyeColor.valueOf(colorString.trim().toUpperCase()).getColor();
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, and so is an out-of-range part.
            throw new InvalidDyeColorException();
        }
    }
}
