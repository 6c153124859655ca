package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> entityClass, EntityDataSerializer<T> serializer) { throw new UnsupportedOperationException("stand-in"); }
    public <T> T get(EntityDataAccessor<T> accessor) { throw new UnsupportedOperationException("stand-in"); }
    public <T> void set(EntityDataAccessor<T> accessor, T value) { throw new UnsupportedOperationException("stand-in"); }
    protected SynchedEntityData() { }

    public static class Builder {
        public <T> SynchedEntityData.Builder define(EntityDataAccessor<T> accessor, T value) { throw new UnsupportedOperationException("stand-in"); }
        protected Builder() { }
    }
}
