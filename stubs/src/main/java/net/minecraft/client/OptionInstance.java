package net.minecraft.client;

public class OptionInstance<T> {
    public T get() { throw new UnsupportedOperationException("stand-in"); }
    protected OptionInstance() { }
}
