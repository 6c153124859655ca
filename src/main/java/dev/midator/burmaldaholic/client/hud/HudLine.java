package dev.midator.burmaldaholic.client.hud;

import net.minecraft.network.chat.Component;

/** One HUD line a {@link HudSegment} emits: its text and colour. */
public record HudLine(Component text, int color) {}
