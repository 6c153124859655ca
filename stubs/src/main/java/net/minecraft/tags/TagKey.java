package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class TagKey<T> {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    protected TagKey() { }
}
