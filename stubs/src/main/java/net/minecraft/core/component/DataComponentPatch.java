package net.minecraft.core.component;

public class DataComponentPatch {
    public boolean isEmpty() { throw new UnsupportedOperationException("stand-in"); }
    protected DataComponentPatch() { }
}
