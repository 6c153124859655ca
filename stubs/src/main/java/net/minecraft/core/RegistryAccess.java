// Stand-in for Minecraft's RegistryAccess: only what the mod calls.
package net.minecraft.core;

import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** The registries of a running game: the built-in ones and the world's data-driven ones. */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey);

    /** Every registry of {@code registries}, looked up by key. */
    @SuppressWarnings("unchecked")
    static RegistryAccess of(Map<ResourceKey<?>, Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = registries.get(key);
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return (Registry<E>) r;
            }
        };
    }
}
