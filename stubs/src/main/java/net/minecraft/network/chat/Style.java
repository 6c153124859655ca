// Stand-in for Minecraft's Style: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * How a piece of text looks: RGB colour, bold, italic, click and hover events. A null part is
 * unset and taken from the parent ({@link #applyTo}). Underline, strikethrough and obfuscation are
 * drawing-only and not kept.
 */
public record Style(Integer color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(Integer rgb) {
        return new Style(rgb, bold, italic, clickEvent, hoverEvent);
    }

    public Style withColor(ChatFormatting color) {
        return withColor(color.getColor());
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, clickEvent, hoverEvent);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            case OBFUSCATED, STRIKETHROUGH, UNDERLINE -> this;
            default -> withColor(format);
        };
    }

    /** This style with its unset parts taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
