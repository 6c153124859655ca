package net.minecraft.nbt;

public class StringTag implements Tag {
    public static StringTag valueOf(String value) { throw new UnsupportedOperationException("stand-in"); }
    protected StringTag() { }
}
