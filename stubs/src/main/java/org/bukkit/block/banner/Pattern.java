// Stand-in for the Bukkit API: one banner pattern, a shape in a colour.
package org.bukkit.block.banner;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.DyeColor;

public final class Pattern implements Serializable {
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pattern && ((Pattern) o).color == color && ((Pattern) o).pattern == pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, pattern);
    }
}
