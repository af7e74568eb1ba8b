// Stand-in server's banner state (CraftBukkit's part): the state a banner or shield item holds.
package org.bukkit.craftbukkit.v1_21_R1.block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;

/**
 * Unlike CraftBukkit's banner state, which can also set, remove and count patterns, this one can
 * only add them.
 */
public class CraftBanner implements Banner, Serializable {
    private DyeColor baseColor;
    private final List<Pattern> patterns = new ArrayList<>();

    @Override
    public DyeColor getBaseColor() {
        return baseColor;
    }

    @Override
    public void setBaseColor(DyeColor color) {
        this.baseColor = color;
    }

    @Override
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public boolean update() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBanner && ((CraftBanner) o).baseColor == baseColor
                && ((CraftBanner) o).patterns.equals(patterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseColor, patterns);
    }
}
