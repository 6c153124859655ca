// Stand-in for Minecraft's FormattedCharSink: only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Takes one styled code point; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
