package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    default Optional<ResourceKey<T>> unwrapKey() { throw new UnsupportedOperationException("stand-in"); }
    T value();

    public static class Reference<T> implements Holder<T> {
        protected Reference() { }
        public T value() { throw new UnsupportedOperationException("stand-in"); }
    }
}
