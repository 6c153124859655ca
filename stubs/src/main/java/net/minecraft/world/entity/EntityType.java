package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public T create(Level level, EntitySpawnReason reason) { throw new UnsupportedOperationException("stand-in"); }
    protected EntityType() { }
}
