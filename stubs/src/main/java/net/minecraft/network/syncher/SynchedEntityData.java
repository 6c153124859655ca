// Stand-in for Minecraft's SynchedEntityData: only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Entity;

/**
 * An entity's synced values, by accessor id. The server copy notes changes ({@link #isDirty});
 * the host sends them with {@link #write} and the client copy takes them in with {@link #read}.
 */
public final class SynchedEntityData {
    /** Last id handed out per entity class. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Item<?>[] items;

    private SynchedEntityData(Item<?>[] items) {
        this.items = items;
    }

    /** The next id for {@code entityClass}: one past the last id of that class or its nearest superclass with ids. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> entityClass,
            EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            if (LAST_IDS.containsKey(c)) {
                id = LAST_IDS.get(c) + 1;
                break;
            }
        }
        LAST_IDS.put(entityClass, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> accessor) {
        return (Item<T>) items[accessor.id()];
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        Item<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
        }
    }

    public boolean isDirty() {
        for (Item<?> item : items) {
            if (item.dirty) {
                return true;
            }
        }
        return false;
    }

    /** Writes every value (in id order) and clears the dirty flags. */
    public void write(RegistryFriendlyByteBuf buf) {
        ByteBufCodecs.VAR_INT.encode(buf, items.length);
        for (Item<?> item : items) {
            item.write(buf);
            item.dirty = false;
        }
    }

    /** Takes in what {@link #write} wrote on the other side. */
    public void read(RegistryFriendlyByteBuf buf) {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        if (count != items.length) {
            throw new IllegalStateException("Synced data has " + count + " values, expected " + items.length);
        }
        for (Item<?> item : items) {
            item.read(buf);
        }
    }

    private static final class Item<T> {
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> codec;
        private T value;
        private boolean dirty;

        Item(EntityDataAccessor<T> accessor, T value) {
            this.codec = accessor.serializer().codec();
            this.value = value;
        }

        void write(RegistryFriendlyByteBuf buf) {
            codec.encode(buf, value);
        }

        void read(RegistryFriendlyByteBuf buf) {
            value = codec.decode(buf);
        }
    }

    public static final class Builder {
        private final Entity entity;
        private final Map<Integer, Item<?>> items = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.putIfAbsent(accessor.id(), new Item<>(accessor, value)) != null) {
                throw new IllegalArgumentException("Duplicate synced data id " + accessor.id() + " in " + entity.getClass().getName());
            }
            return this;
        }

        /** Every id from 0 up must be defined. */
        public SynchedEntityData build() {
            Item<?>[] array = new Item<?>[items.size()];
            for (int id = 0; id < array.length; id++) {
                array[id] = items.get(id);
                if (array[id] == null) {
                    throw new IllegalStateException(entity.getClass().getName() + " has not defined synced data id " + id);
                }
            }
            return new SynchedEntityData(array);
        }
    }
}
