// Stand-in for Minecraft's FormattedCharSink: only what the host calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSink {
    boolean accept(int index, Style style, int codepoint);
}
