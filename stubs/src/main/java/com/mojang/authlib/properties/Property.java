// Stand-in for Mojang's authlib: one profile property, e.g. "textures" holding a Base64 skin.
package com.mojang.authlib.properties;

import java.io.Serializable;
import java.util.Objects;

/**
 * Name and value only; authlib's Property also holds an optional signature.
 */
public class Property implements Serializable {
    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property && Objects.equals(((Property) o).name, name)
                && Objects.equals(((Property) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
