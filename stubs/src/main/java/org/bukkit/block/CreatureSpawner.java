// Stand-in for the Bukkit API: a mob spawner's state.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {
    /**
     * The mob it spawns, or null when none is set.
     */
    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);
}
