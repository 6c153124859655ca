package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int lineHeight;
    public int width(String text) { throw new UnsupportedOperationException("stand-in"); }
    public int width(Component text) { throw new UnsupportedOperationException("stand-in"); }
    public int width(FormattedCharSequence text) { throw new UnsupportedOperationException("stand-in"); }
    protected Font() { }

    public enum DisplayMode {
        NORMAL, POLYGON_OFFSET;
    }
}
