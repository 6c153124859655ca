package net.minecraft.resources;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    public Identifier identifier() { throw new UnsupportedOperationException("stand-in"); }
    protected ResourceKey() { }
}
