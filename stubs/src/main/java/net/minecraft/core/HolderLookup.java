package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> {

    public interface Provider {
        <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
    }

    public interface RegistryLookup<T> {
        default Optional<Holder.Reference<T>> get(ResourceKey<T> key) { throw new UnsupportedOperationException("stand-in"); }
        default Optional<HolderSet.Named<T>> get(TagKey<T> tag) { throw new UnsupportedOperationException("stand-in"); }
    }
}
