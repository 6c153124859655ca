package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    static FormattedCharSequence forward(String text, Style style) { throw new UnsupportedOperationException("stand-in"); }
    boolean accept(FormattedCharSink sink);
}
