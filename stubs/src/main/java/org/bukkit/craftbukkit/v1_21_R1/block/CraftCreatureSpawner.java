// Stand-in server's spawner state (CraftBukkit's part): the state a spawner item holds.
package org.bukkit.craftbukkit.v1_21_R1.block;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;

/**
 * Holds only the mob type; CraftBukkit's also keeps spawn delay, count and range.
 */
public class CraftCreatureSpawner implements CreatureSpawner, Serializable {
    private EntityType spawnedType;

    @Override
    public EntityType getSpawnedType() {
        return spawnedType;
    }

    @Override
    public void setSpawnedType(EntityType type) {
        this.spawnedType = type;
    }

    @Override
    public boolean update() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftCreatureSpawner && ((CraftCreatureSpawner) o).spawnedType == spawnedType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(spawnedType);
    }
}
