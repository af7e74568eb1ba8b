// Stand-in for Mojang's authlib: a player profile (id, name and properties such as a skin).
package com.mojang.authlib;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

/**
 * Unlike authlib's GameProfile, this stub has no getId or getName.
 */
public class GameProfile implements Serializable {
    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile && Objects.equals(((GameProfile) o).id, id)
                && Objects.equals(((GameProfile) o).name, name) && ((GameProfile) o).properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, properties);
    }
}
