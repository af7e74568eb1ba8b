package net.galrevan.playershopgui.util;

/**
 * Minecraft minor versions, named like the server package without its release part
 * (v1_20_R3 belongs to v1_20).
 */
public enum NmsVersion {
    v1_7,
    v1_8,
    v1_9,
    v1_10,
    v1_11,
    v1_12,
    v1_13,
    v1_14,
    v1_15,
    v1_16,
    v1_17,
    v1_18,
    v1_19,
    v1_20,
    v1_21;

    /**
     * The minor number, e.g. 20 for v1_20.
     */
    public int getMinor() {
        return Integer.parseInt(name().substring(3));
    }
}
