package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = null;
    public Style withClickEvent(ClickEvent event) { throw new UnsupportedOperationException("stand-in"); }
    public Style withColor(ChatFormatting color) { throw new UnsupportedOperationException("stand-in"); }
    public Style withHoverEvent(HoverEvent event) { throw new UnsupportedOperationException("stand-in"); }
    protected Style() { }
}
