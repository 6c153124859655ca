package net.minecraft.client;

public class Options {
    public String languageCode;
    public OptionInstance<Integer> fov() { throw new UnsupportedOperationException("stand-in"); }
    protected Options() { }
}
