package net.minecraft.locale;

public abstract class Language {
    public static Language getInstance() { throw new UnsupportedOperationException("stand-in"); }
    protected Language() { }
}
