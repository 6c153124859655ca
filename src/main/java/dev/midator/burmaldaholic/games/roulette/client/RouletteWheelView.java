/*
 * Draws the roulette wheel each frame from the synced table state. draw turns the sync's launch
 * tick into milliseconds since launch through the shared clock and asks spin for the cached path.
 * During a spin it samples that path into the reused sample and frame; between spins the rotor
 * turns on its own and the ball sits in the last result's pocket. The focus amount sets the
 * wheel's centre and size, then the head, the pixel-snapped ball and the rested number are drawn.
 */
package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSpin;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSync;
import dev.midator.burmaldaholic.games.roulette.present.RouletteFocus;
import dev.midator.burmaldaholic.games.roulette.present.RouletteFx;
import dev.midator.burmaldaholic.games.roulette.present.RouletteLayout;
import dev.midator.burmaldaholic.games.roulette.present.RouletteTime;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The wheel on the roulette screen: the head turning with the rotor and the ball on the path
 * {@link RouletteSpin} plans from the synced launch, drawn in the layout's wheel column. While the
 * ball runs the wheel grows into the play area ({@link RouletteFocus}) and goes back once it rests;
 * the number it rests on is printed in the middle.
 */
final class RouletteWheelView {
    private static final int BALL = 0xFFF4ECF8;

    /**
     * Kept across frames so the shown time survives a rebuild of the spin for the same launch.
     */
    private final RouletteTime clock = new RouletteTime();
    private final RouletteSpin.Sample sample = new RouletteSpin.Sample();
    private final RouletteFx.Frame frame = new RouletteFx.Frame();
    private @Nullable RouletteSpin spin;
    /**
     * Key of the cached spin: the launch sequence and the result it was built for, -1 while
     * unknown. MIN_VALUE forces the first build.
     */
    private int seq = Integer.MIN_VALUE, result = Integer.MIN_VALUE;

    /** The spin of {@code sync}, rebuilt when its launch or its known result changes; null while idle. */
    @Nullable RouletteSpin spin(RouletteSync sync) {
        if (sync.phase() == RouletteSync.BETTING || sync.seq() <= 0) return spin = null;
        // During no more bets the result is unknown, so the path is planned with -1 from NMB_TICKS
        // after launch. When a result arrives, r changes and the spin is rebuilt from the synced
        // spin start.
        int r = sync.phase() == RouletteSync.NO_MORE_BETS ? -1 : sync.result();
        if (spin == null || seq != sync.seq() || result != r) {
            // Only when the same launch gets its result is the shown time passed on, so the new
            // path can continue from what is drawn. A new launch passes NaN.
            spin = RouletteSpin.build(r, sync.seed(), sync.lastResult(), sync.launchTick(),
                    r >= 0 ? sync.spinStart() : sync.launchTick() + RouletteSpin.NMB_TICKS, sync.spinTicks(),
                    sync.rotorModel(), spin != null && seq == sync.seq() ? clock.shown() : Double.NaN);
            seq = sync.seq();
            result = r;
        }
        return spin;
    }

    void draw(GuiGraphicsExtractor g, Font font, RouletteLayout l, RouletteSync sync, double levelMs, double wallMs) {
        int k = Math.max(1, l.grid.viewport.k());
        // Ticks are 50 ms, so t is milliseconds since the launch tick.
        double t = clock.advance(sync.seq(), levelMs - sync.launchTick() * 50.0, wallMs);
        RouletteSpin sp = spin(sync);
        boolean reduce = FxSettings.reduceMotion();
        double rotor, ballAngle, ballR = RouletteSpin.R_POCKET, alpha = 1, grow = 0;
        boolean ball;
        int shown = -1;
        if (sp == null) {
            int last = sync.lastResult();
            // With reduced motion the rotor stands so the last pocket lies at angle 0. The ball
            // angle below then sums to 0, straight above the centre.
            rotor = reduce ? (last >= 0 ? -RouletteSpin.pocketAngle(last) : 0) : sync.rotorModel().angle(Math.max(0, t));
            ball = last >= 0;
            ballAngle = rotor + (last >= 0 ? RouletteSpin.pocketAngle(last) : 0);
            shown = last;
        } else {
            sp.sample(t, sample);
            RouletteFx.plan(sp, sample, t, sync.lastResult(), reduce, FxSettings.flashes(), null, frame);
            rotor = frame.rotor;
            ball = frame.ball;
            alpha = frame.ballAlpha;
            ballAngle = frame.ballAbs;
            // Reduced motion keeps the ball on the pocket radius instead of the sampled one.
            if (!reduce) ballR = sample.r;
            boolean rest = sp.settled(t);
            if (rest) shown = sp.result;
            // Before rest, growth follows time since launch; after rest, the shrink follows time
            // since the ball settled.
            grow = rest ? RouletteFocus.outAmount(t - sp.restMs()) : RouletteFocus.inAmount(t);
        }
        RouletteFocus f = RouletteFocus.of(l);
        double a = reduce ? 0 : grow;
        double cx = f.x(a), cy = f.y(a), d = f.diameter(a);
        // A diameter of 130 picks the 144 art and scales it by 130/144, about 0.9. A diameter of
        // 104 or less uses the 104 art.
        int art = d > 104 ? 144 : 104;
        g.pose().pushMatrix();
        g.pose().translate((float) cx, (float) cy);
        g.pose().rotate((float) Math.toRadians(rotor));
        g.pose().scale((float) (d / art), (float) (d / art));
        TableGfx.region(g, TableGfx.sheet("roulette/wheel_head_m" + art), art, art, 0, 0, art, art, -art / 2, -art / 2, 0xFFFFFFFF);
        g.pose().popMatrix();
        if (ball && alpha > 0.02) {
            // Angle 0 is straight up and grows clockwise because screen y runs down. Offsetting by
            // half the size centres the square; a diameter of 104 gives a 4-pixel ball.
            double rad = Math.toRadians(ballAngle), r = ballR * d / 2;
            int size = Math.max(2, (int) Math.round(d / 26));
            dot(g, cx + r * Math.sin(rad) - size / 2.0, cy - r * Math.cos(rad) - size / 2.0, size,
                    TableGfx.alpha(BALL, alpha), k);
        }
        if (shown >= 0) {
            Component n = Texts.number(shown);
            g.text(font, n, (int) Math.round(cx) - font.width(n) / 2, (int) Math.round(cy) - 4,
                    RouletteFeltView.tile(shown)[0], true);
        }
    }

    /** A {@code size}-pixel square at a fractional position, snapped to the viewport's pixels. */
    static void dot(GuiGraphicsExtractor g, double x, double y, int size, int argb, int k) {
        // A fully transparent colour draws nothing.
        if (argb >>> 24 == 0) return;
        g.pose().pushMatrix();
        // The fill starts at the snapped origin, so the whole square lands on the viewport's pixel
        // grid.
        g.pose().translate(PixelSnap.snapF(x, k), PixelSnap.snapF(y, k));
        g.fill(0, 0, size, size, argb);
        g.pose().popMatrix();
    }
}
