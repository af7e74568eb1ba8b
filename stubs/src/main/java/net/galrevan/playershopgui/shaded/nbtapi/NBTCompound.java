// Stand-in for the NBT-API library: a compound of NBT tags, here a view on a map of the item's custom tags.
package net.galrevan.playershopgui.shaded.nbtapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTCompound {

    /**
     * The tags of this compound; a nested compound is a nested map.
     */
    protected Map<String, Object> tags;

    protected NBTCompound(Map<String, Object> tags) {
        this.tags = tags;
    }

    public void setString(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Like Minecraft's own compounds, an absent tag reads as an empty string.
     */
    public String getString(String key) {
        Object value = tags.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setInteger(String key, Integer value) {
        tags.put(key, value);
    }

    public void setLong(String key, Long value) {
        tags.put(key, value);
    }

    public void setDouble(String key, Double value) {
        tags.put(key, value);
    }

    public void setFloat(String key, Float value) {
        tags.put(key, value);
    }

    public void setShort(String key, Short value) {
        tags.put(key, value);
    }

    public void setByte(String key, Byte value) {
        tags.put(key, value);
    }

    public void setBoolean(String key, Boolean value) {
        tags.put(key, value);
    }

    public boolean hasKey(String key) {
        return tags.containsKey(key);
    }

    /**
     * The compound of that name, made when there is none yet.
     */
    @SuppressWarnings("unchecked")
    public NBTCompound addCompound(String name) {
        Object value = tags.get(name);
        if (!(value instanceof Map)) {
            value = new LinkedHashMap<String, Object>();
            tags.put(name, value);
        }
        return new NBTCompound((Map<String, Object>) value);
    }

    /**
     * The compound of that name, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String name) {
        Object value = tags.get(name);
        return value instanceof Map ? new NBTCompound((Map<String, Object>) value) : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTCompound && tags.equals(((NBTCompound) other).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
