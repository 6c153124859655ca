// Stand-in for Minecraft's Registry: only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Values registered under identifiers; see {@link MappedRegistry}. */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    /**
     * Needs a MappedRegistry in this stub, unlike Minecraft's version, which registers under a
     * resource key in any writable registry.
     */
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }

    ResourceKey<? extends Registry<T>> key();

    Optional<Holder.Reference<T>> get(Identifier id);

    Identifier getKey(T value);

    Set<Identifier> keySet();

    /** Adds {@code value} to {@code tag}. */
    void tag(TagKey<T> tag, T value);

    default Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    default T getValue(Identifier id) {
        return getOptional(id).orElse(null);
    }

    default boolean containsKey(Identifier id) {
        return get(id).isPresent();
    }

    default Optional<ResourceKey<T>> getResourceKey(T value) {
        Identifier id = getKey(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
    }

    default Holder<T> wrapAsHolder(T value) {
        return getResourceKey(value).<Holder<T>>flatMap(this::get).orElse(Holder.direct(value));
    }

    default Stream<T> stream() {
        return keySet().stream().map(this::getValue);
    }
}
