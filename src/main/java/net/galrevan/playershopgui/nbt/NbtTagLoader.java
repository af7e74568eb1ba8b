package net.galrevan.playershopgui.nbt;

import net.galrevan.playershopgui.exception.item.ItemLoadException;
import net.galrevan.playershopgui.exception.item.nbt.InvalidNbtTagTypeException;
import net.galrevan.playershopgui.exception.item.nbt.InvalidNbtTagValueException;
import net.galrevan.playershopgui.exception.item.nbt.MissingNbtTagKeyException;
import net.galrevan.playershopgui.exception.item.nbt.MissingNbtTagValueException;
import net.galrevan.playershopgui.exception.item.nbt.NbtTagSetException;
import net.galrevan.playershopgui.shaded.nbtapi.NBTCompound;
import net.galrevan.playershopgui.shaded.nbtapi.NBTItem;

import org.apache.commons.lang.StringUtils;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Writes the tags of an item's "nbt" section. Each entry of the section is itself a section with
 * "key" (the tag name, which may hold dots), "type" (STRING when absent; INTEGER, LONG, DOUBLE,
 * FLOAT, SHORT, BYTE, BOOLEAN or COMPOUND) and "value". A COMPOUND's value is a section of entries
 * in the same format, written into that compound.
 */
public class NbtTagLoader {

    /**
     * @param parent the compound to write into, or null for the item's own tags
     */
    public static void loadNbt(NBTItem nbtItem, NBTCompound parent, ConfigurationSection section) {
        NBTCompound compound = parent == null ? nbtItem : parent;

        for (String entry : section.getKeys(false)) {
            ConfigurationSection tagSection = section.getConfigurationSection(entry);
            String key = tagSection == null ? null : tagSection.getString("key");
            if (StringUtils.isEmpty(key))
                throw new MissingNbtTagKeyException();

            if (!tagSection.isSet("value"))
                throw new MissingNbtTagValueException();

            String type = tagSection.getString("type", "STRING").toUpperCase();
            if (type.equals("COMPOUND")) {
                ConfigurationSection valueSection = tagSection.getConfigurationSection("value");
                if (valueSection == null)
                    throw new InvalidNbtTagValueException();

                NBTCompound child;
                try {
                    child = compound.addCompound(key);
                } catch (RuntimeException e) {
                    throw new NbtTagSetException();
                }
                loadNbt(nbtItem, child, valueSection);
                continue;
            }

            String value = tagSection.getString("value");
            try {
                switch (type) {
                    case "STRING": compound.setString(key, value); break;
                    case "INTEGER": compound.setInteger(key, Integer.parseInt(value)); break;
                    case "LONG": compound.setLong(key, Long.parseLong(value)); break;
                    case "DOUBLE": compound.setDouble(key, Double.parseDouble(value)); break;
                    case "FLOAT": compound.setFloat(key, Float.parseFloat(value)); break;
                    case "SHORT": compound.setShort(key, Short.parseShort(value)); break;
                    case "BYTE": compound.setByte(key, Byte.parseByte(value)); break;
                    case "BOOLEAN":
                        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
                            throw new InvalidNbtTagValueException();
                        compound.setBoolean(key, Boolean.parseBoolean(value));
                        break;
                    default: throw new InvalidNbtTagTypeException();
                }
            } catch (NumberFormatException e) {
                throw new InvalidNbtTagValueException();
            } catch (ItemLoadException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new NbtTagSetException();
            }
        }
    }
}
