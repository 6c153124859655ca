package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public interface Registry<T> extends HolderLookup.RegistryLookup<T> {
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { throw new UnsupportedOperationException("stand-in"); }
    default Optional<Holder.Reference<T>> get(Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    default Identifier getKey(T value) { throw new UnsupportedOperationException("stand-in"); }
    default Optional<T> getOptional(Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    default T getValue(Identifier id) { throw new UnsupportedOperationException("stand-in"); }
}
