package net.minecraft.util.context;

public class ContextKey<T> {
    protected ContextKey() { }
}
