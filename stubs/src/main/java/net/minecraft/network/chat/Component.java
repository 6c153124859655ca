package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent empty() { throw new UnsupportedOperationException("stand-in"); }
    static MutableComponent literal(String text) { throw new UnsupportedOperationException("stand-in"); }
    static MutableComponent translatable(String key) { throw new UnsupportedOperationException("stand-in"); }
    static MutableComponent translatable(String key, Object... args) { throw new UnsupportedOperationException("stand-in"); }
    MutableComponent copy();
    String getString();
    FormattedCharSequence getVisualOrderText();
}
