// Stand-in for the Bukkit API: the goat horn instruments.
package org.bukkit;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MusicInstrument implements Serializable {
    /**
     * A fixed table of the eight built-in horns; Bukkit's class looks each instrument up in the
     * server's instrument registry instead.
     */
    private static final Map<NamespacedKey, MusicInstrument> INSTRUMENTS = new LinkedHashMap<>();

    public static final MusicInstrument PONDER_GOAT_HORN = register("ponder_goat_horn");
    public static final MusicInstrument SING_GOAT_HORN = register("sing_goat_horn");
    public static final MusicInstrument SEEK_GOAT_HORN = register("seek_goat_horn");
    public static final MusicInstrument FEEL_GOAT_HORN = register("feel_goat_horn");
    public static final MusicInstrument ADMIRE_GOAT_HORN = register("admire_goat_horn");
    public static final MusicInstrument CALL_GOAT_HORN = register("call_goat_horn");
    public static final MusicInstrument YEARN_GOAT_HORN = register("yearn_goat_horn");
    public static final MusicInstrument DREAM_GOAT_HORN = register("dream_goat_horn");

    private final NamespacedKey key;

    private MusicInstrument(NamespacedKey key) {
        this.key = key;
    }

    private static MusicInstrument register(String key) {
        MusicInstrument instrument = new MusicInstrument(NamespacedKey.minecraft(key));
        INSTRUMENTS.put(instrument.key, instrument);
        return instrument;
    }

    public static MusicInstrument getByKey(NamespacedKey key) {
        return INSTRUMENTS.get(key);
    }

    public static Collection<MusicInstrument> values() {
        return Collections.unmodifiableCollection(INSTRUMENTS.values());
    }

    public NamespacedKey getKey() {
        return key;
    }

    /**
     * One instance an instrument, also when read back from an item's bytes.
     */
    private Object readResolve() {
        return getByKey(key);
    }
}
