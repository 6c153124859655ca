/*
 * Registers the wheel party's screen under "wheel" and draws the wheel. `angle` turns the wheel
 * the show's full turns plus the offset that brings the landed segment under the top pointer,
 * eased out over `SPIN_MS`. `play` spreads the segments round a circle rotated by that angle,
 * colours each by its seat, and lights the landed one after the reveal. The centre text shows
 * ready, spinning or the landing seat's name.
 */
package dev.midator.burmaldaholic.games.extras.client.pvp.wheel;

import dev.midator.burmaldaholic.client.pvp.kit.PvpFrame;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.extras.client.pvp.ExtrasPvpScreens;
import dev.midator.burmaldaholic.games.extras.client.pvp.PvpMatchScreen;
import dev.midator.burmaldaholic.games.extras.pvp.wheel.WheelPartyMode;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** The wheel party's client side: the party's screen, opened for a wheel match. */
public final class WheelPartyClient {
    private WheelPartyClient() {}

    public static void register() {
        ExtrasPvpScreens.add("wheel", PartyScreen::new);
    }

    /** The party wheel, its segments marked with their owners, turning under the pointer until it lands. */
    static final class PartyScreen extends PvpMatchScreen {
        private static final int RADIUS = 70;

        PartyScreen(CompoundTag state) {
            super(state);
        }

        @Override
        protected double revealMs() {
            return WheelPartyMode.SPIN_MS;
        }

        /** The wheel's turn in degrees at {@code t}: out of a cubic ease onto the landed segment under the pointer. */
        double angle(double t) {
            int n = show().getIntOr("segments", WheelPartyMode.SEGMENTS);
            double step = 360.0 / n;
            // Worked example with 24 segments (step 15), 3 turns and landed 5: 1080 + (360 − 75) %
            // 360 = 1365. Segment 5 then sits at 75 + 1365 = 1440, whole turns, right at the top.
            // With landed 0 the modulo gives 0, so the end is 1080.
            double end = 360.0 * show().getIntOr("turns", 3) + (360 - show().getIntOr("landed", 0) * step) % 360;
            // A negative `t` is clamped to 0, so the wheel holds still before the start; the
            // fraction reaches 1 at the reveal.
            return end * Ease.OUT_CUBIC.apply(Math.max(0, t) / revealMs());
        }

        @Override
        protected void play(GuiGraphicsExtractor g, PvpFrame.Layout l, double t) {
            Box panel = new Box(l.panelLeft(), l.panelTop(), 400, PvpFrame.CONTENT_H);
            int n = show().getIntOr("segments", WheelPartyMode.SEGMENTS);
            int cx = panel.cx(), cy = panel.cy() + 8;
            double turn = angle(t);
            boolean landed = t >= revealMs();
            int landedAt = show().getIntOr("landed", 0);
            for (int k = 0; k < n; k++) {
                double a = Math.toRadians(k * 360.0 / n + turn);
                // The angle runs clockwise from the top: sine gives x, and minus cosine gives y
                // because screen y grows downward. At 90° the segment sits at (cx + 70, cy).
                Box seg = Box.centredAt(cx + (int) Math.round(RADIUS * Math.sin(a)), cy - (int) Math.round(RADIUS * Math.cos(a)), 22, 14);
                // Segments alternate seats, even ones to seat 0 and odd ones to seat 1, which is
                // why the winner's name below uses `landedAt % 2`.
                int seat = k % 2;
                boolean lit = landed && k == landedAt;
                V2Draw.pill(g, seg, seat == me() ? 0xFF1E5A2E : 0xFF5A1E2E, lit ? 0xFFFFD640 : 0xFF3A2010);
                V2Draw.centred(g, font, initial(seat), seg, 1, 0xFFF4ECF8, true);
            }
            // The pointer sits just above the top of the circle, where the landed segment comes to
            // rest.
            V2Draw.centred(g, font, Component.literal("v"), new Box(cx - 6, cy - RADIUS - 22, 12, 10), 1, 0xFFFFD640, true);
            Component centre = t < 0 ? Component.translatable("gui.burmaldaholic.pvp.wheel.ready")
                    : landed ? Component.translatable("gui.burmaldaholic.pvp.wheel.landed", name(landedAt % 2))
                    : Component.translatable("gui.burmaldaholic.pvp.wheel.spinning");
            V2Draw.centred(g, font, centre, new Box(cx - 60, cy - 5, 120, 10), 1, 0xFFFFD640, true);
        }

        private Component initial(int seat) {
            String s = name(seat).getString();
            // A seat's first character, or "?" when its name is empty, fits inside the small
            // segment pill.
            return Component.literal(s.isEmpty() ? "?" : s.substring(0, 1));
        }
    }
}
