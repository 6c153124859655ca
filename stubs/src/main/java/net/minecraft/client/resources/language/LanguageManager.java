package net.minecraft.client.resources.language;

public class LanguageManager {
    public String getSelected() { throw new UnsupportedOperationException("stand-in"); }
    protected LanguageManager() { }
}
