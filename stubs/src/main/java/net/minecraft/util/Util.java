package net.minecraft.util;

public class Util {
    public static long getMillis() { throw new UnsupportedOperationException("stand-in"); }
    public static long getNanos() { throw new UnsupportedOperationException("stand-in"); }
    protected Util() { }
}
