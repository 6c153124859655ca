/*
 * Turns a roulette table block entity's synced state into world geometry and spin sounds in two
 * stages: fill reads the sync and public data each frame and writes plain values into a State, and
 * submit emits quads from that State alone. A Cache attached to the State keeps what must survive
 * between frames: the built spin, its event cursor and last cursor time, chip first-seen times and
 * the result-phase start. During fill, wheel runs first, because its return value (the settled
 * pocket, or -1) decides whether the status lines show a result. Sounds come from two places: the
 * cursor voices each motion event, and WorldRoll keeps one rolling-ball loop shared by every
 * table.
 */
package dev.midator.burmaldaholic.games.roulette.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.board.BoardRenderer;
import dev.midator.burmaldaholic.client.board.BoardState;
import dev.midator.burmaldaholic.client.board.BoardTextures;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.table.fx.WorldQuads;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.roulette.RouletteModule;
import dev.midator.burmaldaholic.games.roulette.RouletteTableBlockEntity;
import dev.midator.burmaldaholic.games.roulette.logic.Layout;
import dev.midator.burmaldaholic.games.roulette.logic.RotorModel;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSpin;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSync;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.logic.Wheel;
import dev.midator.burmaldaholic.games.roulette.present.RoulettePub;
import dev.midator.burmaldaholic.games.roulette.present.RouletteWorld;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Renders the roulette table board: the printed bet layout, chip stacks, the winning-cell marker,
 * the 3D wheel bowl with rotor and ball, the status lines and the seat plates.
 *
 * The motion comes from {@link RouletteSpin}, which turns the synced spin and the level clock into
 * a {@link RouletteSpin.Sample}; this renderer draws that sample and advances its
 * {@link EventCursor} to play the spin's sound events.
 */
public final class RouletteBoardRenderer extends BoardRenderer<RouletteTableBlockEntity, RouletteBoardRenderer.State> {
    /**
     * Builds a texture id under textures/entity/roulette/ with a .png suffix, so "rotor_end"
     * becomes textures/entity/roulette/rotor_end.png through Burmaldaholic.id.
     */
    private static Identifier tex(String n) { return Burmaldaholic.id("textures/entity/roulette/" + n + ".png"); }

    /** Per-theme textures, indexed by the table theme (0..2). */
    private static final Identifier[] ROTOR = {tex("rotor_village"), tex("rotor_bastion"), tex("rotor_end")};
    /**
     * Indexed by s.theme, which theme clamps to 0..2, so every per-theme array needs exactly three
     * entries in the same theme order.
     */
    private static final Identifier[] BOWL = {tex("bowl3d_village"), tex("bowl3d_bastion"), tex("bowl3d_end")};
    private static final Identifier[] PRINT = {tex("layout_w_village"), tex("layout_w_bastion"), tex("layout_w_end")};

    /** Squared viewer distance within which spin events are voiced. */
    private static final double AUDIO_RANGE_SQ = 24.0 * 24.0;
    /** Viewer distance within which the rolling-ball loop is offered. */
    private static final double LOOP_RANGE = 12.0;

    /** Chip tint per seat. */
    private static final int[] SEAT_TINT = {0xFF4FC3F7, 0xFFFFB74D, 0xFFBA68C8, 0xFF81C784, 0xFFF06292, 0xFFFFF176, 0xFFA1887F, 0xFF90A4AE};

    private static final float Y = 1.015625f;
    /** Segments around the bowl. */
    private static final int SEGMENTS = 24;

    /**
     * Test probe: while enabled, records per table position
     * [ball shown, ball angle relative to rotor, ball radius, viewer distance].
     */
    public static final Map<Long, double[]> TEST_BALL = new ConcurrentHashMap<>();
    /**
     * Volatile, so a toggle made on another thread is seen by the render thread without extra
     * locking.
     */
    public static volatile boolean testProbe;

    /**
     * Passes the renderer context straight to BoardRenderer.
     */
    public RouletteBoardRenderer(BlockEntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Both the standard and the high-roller table types use this same renderer. The difference
     * between them shows only through be.isHighRoller in lines.
     */
    public static void register() {
        BlockEntityRendererRegistry.register(RouletteModule.TABLE.blockEntityType(), RouletteBoardRenderer::new);
        BlockEntityRendererRegistry.register(RouletteModule.HIGH_ROLLER_TABLE.blockEntityType(), RouletteBoardRenderer::new);
    }

    /**
     * Per-table memory across frames, fetched from the State with s.cache(Cache::new). Only wheel
     * and stacks read or write it.
     */
    private static final class Cache {
        /**
         * The sync object seen by the most recent wheel call.
         */
        @Nullable RouletteSync sync;
        /** The current spin, rebuilt when the sequence or the result changes. */
        @Nullable RouletteSpin spin;
        /**
         * MIN_VALUE sentinels never equal a live sequence (wheel requires seq > 0) or a result (-1
         * or a pocket). So the first live frame always rebuilds the spin.
         */
        int seq = Integer.MIN_VALUE, result = Integer.MIN_VALUE;
        /** Cursor over the spin's sound events. */
        final EventCursor cursor = new EventCursor(new MotionEvent[0]);
        /**
         * Spin time the cursor was last advanced to. It is -1 before any advance. It becomes the
         * join time or the reset point when a spin is rebuilt within the same sequence.
         */
        double cursorAt = -1;
        /**
         * Reused output object for RouletteSpin.sample, so each frame fills it in place instead of
         * allocating.
         */
        final RouletteSpin.Sample sample = new RouletteSpin.Sample();
        /**
         * Separate from sample so that sampling the ghost trail cannot overwrite the main sample,
         * whose omega is still read afterwards for the rolling loop.
         */
        final RouletteSpin.Sample trail = new RouletteSpin.Sample();
        /** First-seen time per chip stack, keyed by owner, spot and amount. */
        final Map<String, Double> seen = new HashMap<>();
        /**
         * NaN whenever the table is not in the result phase with a known result. It is set to
         * levelMs on the first such frame, and the losing-chip and marker timings count from it.
         */
        double resultStart = Double.NaN;
        /** Per-launch monotonic guard so the spin clock never runs backwards. */
        long tLaunch = Long.MIN_VALUE;
        /**
         * Last time returned by monotonic for the current launch.
         */
        double lastT = Double.NEGATIVE_INFINITY;
    }

    /**
     * Plain data handed from fill to submit. Every marker index (-1 means none) and every count is
     * reset at the start of fill.
     */
    public static final class State extends BoardState {
        boolean active;
        /** Whether the wheel uses the frame's own center and diameter. */
        boolean bowlFull;
        /**
         * Wheel center in block space, its vertical base, and rw, the scale that all bowl radii
         * and sizes are multiplied by.
         */
        float wx, wy, wz, rw;
        /**
         * Rotor angle in degrees. wheel3d passes it as a rotation and adds pocket angles to it
         * before converting to radians.
         */
        double rotor;
        boolean ball;
        float ballAlpha;
        /**
         * ballAngle is absolute degrees, ballR is a fraction of rw, and ballZ is a height in art
         * pixels, later scaled by ART_PX times rw.
         */
        double ballAngle, ballR, ballZ;
        /**
         * Up to two ghosts stored as (angle, radius, height) triples; trailCount says how many are
         * valid.
         */
        final double[] trail = new double[6];
        int trailCount;
        /** Deflector diamond just hit and its flash age (0..1). */
        int diamond = -1;
        float diamondAge;
        /** Winning pocket to glow and its alpha. */
        int glow = -1;
        float glowAlpha;
        /** Winning cell marker, its drop offset and alpha. */
        int dolly = -1;
        /**
         * Extra height above the marker's resting height; 0 means resting.
         */
        float dollyDrop;
        float dollyAlpha = 1;
        /**
         * Layout cell outlined in gold during the result phase.
         */
        int winCell = -1;
        /** The chip pile, packed before submission. */
        final float[] sx = new float[12], sz = new float[12], sy = new float[12];
        /**
         * sa holds the chip amount, st the ARGB seat tint, and sAlpha the fade, all per stack
         * slot.
         */
        final long[] sa = new long[12];
        final int[] st = new int[12];
        final float[] sAlpha = new float[12];
        int stacks;
    }

    @Override public State createRenderState() { return new State(); }
    /**
     * Roulette always asks for a rectangular felt.
     */
    @Override protected BoardGeometry.Felt felt(RouletteTableBlockEntity be) { return BoardGeometry.Felt.RECT; }
    /**
     * Clamps the synced theme into 0..2 to match the per-theme arrays. For example, 5 becomes 2
     * and -1 becomes 0. Without sync it falls back to the base theme.
     */
    @Override protected int theme(RouletteTableBlockEntity be) {
        var sync = be.clientSync();
        return sync == null ? super.theme(be) : Math.max(0, Math.min(2, sync.theme()));
    }

    @Override protected int animateRadius() { return 32; }

    /**
     * Rebuilds the whole State each frame. Order matters: the markers are reset, wheel geometry is
     * placed, wheel fills the motion and returns the shown result, then stacks, lines and plates
     * are filled.
     */
    @Override protected void fill(RouletteTableBlockEntity be, State s, float partialTick) {
        RouletteSync sync = be.clientSync();
        RoulettePub pub = be.clientPub();
        s.active = sync != null;
        // Clears every count and marker so that only what this fill sets gets drawn.
        s.stacks = 0;
        s.winCell = -1;
        s.dolly = -1;
        s.glow = -1;
        s.diamond = -1;
        s.trailCount = 0;

        // A FALLBACK felt means an inline wheel centered on the block, with no printed layout and
        // no chips.
        boolean inline = s.felt == BoardGeometry.Felt.FALLBACK;
        FeltFrame f = s.frame;
        // The wheel takes the frame's own center and diameter only on a full board whose frame has
        // a wheel. Otherwise it uses the fixed compact placement below.
        s.bowlFull = s.full && f != null && f.hasWheel();
        if (s.bowlFull) {
            s.wx = (float) f.wheelCx();
            s.wz = (float) f.wheelCz();
            s.wy = RouletteWorld.BOWL_FLOOR_Y;
            s.rw = RouletteWorld.rw(f.wheelDiameter());
        } else {
            // Inline puts the wheel at the block center (0.5, 0.5). Otherwise it sits offset by
            // RouletteWorld's wheel offsets.
            s.wx = 0.5f + (inline ? 0f : RouletteWorld.WHEEL_X);
            s.wz = 0.5f + (inline ? 0f : RouletteWorld.WHEEL_Z);
            s.wy = 1.016625f;
            s.rw = RouletteWorld.WHEEL_R * 0.93f;
        }

        s.content(-0.01999998f, 1.075625f, 0.48f, 0.42f);

        int shown = -1;
        Cache c = s.cache(Cache::new);
        // Without sync there is no motion to draw, so shown stays -1 and lines treat the table as
        // not settled.
        if (sync != null) shown = wheel(be, s, sync, c);

        // Chips are skipped inline because submit draws no layout there.
        if (!inline) stacks(s, sync, pub, shown, c);
        lines(be, s, sync, pub, shown >= 0, shown);
        // The probe stores the ball angle relative to the rotor, so a ball resting in a pocket
        // reads as that pocket's angle whatever the rotor is doing.
        if (testProbe) TEST_BALL.put(be.getBlockPos().asLong(), new double[] {
            s.ball ? 1 : 0, s.ballAngle - s.rotor, s.ballR, Math.sqrt(s.distSq)});
        plates(be, s, pub);
    }

    /** Keeps the spin clock from running backwards within one launch. */
    static double monotonic(Cache cache, long launchTick, double phaseMs) {
        if (cache.tLaunch != launchTick) { cache.tLaunch = launchTick; cache.lastT = phaseMs; return phaseMs; }
        if (phaseMs < cache.lastT) return cache.lastT;
        cache.lastT = phaseMs;
        return phaseMs;
    }

    /** Fills rotor, ball and glow state and plays the spin's sounds; returns the settled result or -1. */
    private static int wheel(RouletteTableBlockEntity be, State s, RouletteSync sync, Cache c) {
        RotorModel model = sync.rotorModel();
        // Ticks are converted at 50 ms each. For example, levelMs 10000 with launchTick 190 gives
        // t = 500 ms since launch.
        double tRaw = s.levelMs - sync.launchTick() * 50.0;
        double t = monotonic(c, sync.launchTick(), tRaw);
        double dist = Math.sqrt(s.distSq);
        RouletteWorld.Lod lod = RouletteWorld.Lod.of(dist);
        boolean reduce = FxSettings.reduceMotion();
        // The wheel is live only outside betting and once at least one spin sequence exists.
        boolean live = sync.phase() != RouletteSync.BETTING && sync.seq() > 0;
        c.sync = sync;

        if (!live) {
            // Dropping the spin and its sequence makes the next live frame rebuild from scratch.
            c.spin = null;
            c.seq = Integer.MIN_VALUE;
            int last = sync.lastResult();
            // With reduced motion the rotor is pinned so that the last pocket sits at absolute
            // angle 0, because the ball angle is rotor + pocketAngle(last). Otherwise the rotor
            // idles on the model's clock, with t clamped at 0.
            s.rotor = reduce ? (last >= 0 ? -RouletteSpin.pocketAngle(last) : 0) : model.angle(Math.max(0, t));
            s.ball = last >= 0;
            s.ballAlpha = 1;
            double rest = last >= 0 ? RouletteSpin.pocketAngle(last) : 0;
            s.ballAngle = s.rotor + rest;
            s.ballR = RouletteSpin.R_POCKET;
            s.ballZ = 0;
            double sincePhase = s.levelMs - sync.phaseStart() * 50.0;
            // The last result glows and its marker fades out shortly after the phase change.
            if (last >= 0 && lod != RouletteWorld.Lod.C && sincePhase < 1500.0 && !reduce) {
                s.glow = last;
                s.glowAlpha = (float) (1 - sincePhase / 1500.0);
            }
            // The marker holds at rest height and fades over 300 ms; at 150 ms its alpha is 0.5.
            if (last >= 0 && sincePhase < 300.0) {
                s.dolly = last;
                s.dollyDrop = 0;
                s.dollyAlpha = (float) (1 - sincePhase / 300.0);
            }
            // Returning -1 keeps lines from showing a settled result during betting.
            return -1;
        }

        // During no-more-bets the result is treated as unknown (-1) even if the sync carries one.
        int result = sync.phase() == RouletteSync.NO_MORE_BETS ? -1 : sync.result();
        // Rebuilds when there is no spin, the sequence changed, or the result became known within
        // the same sequence.
        if (c.spin == null || c.seq != sync.seq() || c.result != result) {
            boolean newSeq = c.seq != sync.seq();
            // Without a known result the spin starts one second after launch.
            long spinStart = result >= 0 ? sync.spinStart() : sync.launchTick() + RouletteSpin.NMB_TICKS;
            // Only a rebuild within the same sequence, replacing a spin that was not yet solved,
            // passes the cursor's last time as join. A new sequence passes NaN.
            double join = (!newSeq && c.spin != null && !c.spin.solved()) ? c.cursorAt : Double.NaN;
            c.spin = RouletteSpin.build(result, sync.seed(), sync.lastResult(), sync.launchTick(),
                    spinStart, sync.spinTicks(), model, join);
            c.seq = sync.seq();
            c.result = result;
            c.cursor.bind(c.spin.events());
            // Within the same sequence the rebuilt cursor resumes from the old cursor time rather
            // than from t. For a new sequence, t = 100 resets to 100 - 1e9 so every event lies
            // ahead, while t = 2000 resets to 2000.
            if (!newSeq) c.cursor.reset(c.cursorAt, true);
            // A spin seen from its start plays every event; one joined later skips to now.
            else c.cursor.reset(Math.max(t, 0) - (t < 150.0 ? 1e9 : 0), true);
        }

        RouletteSpin sp = c.spin;
        // Samples into the cached object; smp stays valid for the rest of this call.
        RouletteSpin.Sample smp = sp.sample(t, c.sample);
        boolean rest = sp.settled(t);
        // Under reduced motion the rotor is pinned so that the target pocket lies at angle 0. That
        // is the spin's result once it has settled, and before that the last result, or pocket 0
        // when there is none.
        s.rotor = reduce ? -RouletteSpin.pocketAngle(rest ? sp.result : Math.max(0, sync.lastResult()))
                : smp.rotor;
        // Far viewers and reduced motion never see the ball travel; they see it only once it rests
        // in its pocket.
        boolean hideMoving = lod == RouletteWorld.Lod.C || reduce;
        if (hideMoving && !rest) {
            s.ball = false;
        } else if (hideMoving) {
            s.ball = true;
            // Under reduced motion the resting ball fades in over 300 ms after restMs, so 150 ms
            // after rest gives alpha 0.5. Far viewers see it at full alpha.
            s.ballAlpha = reduce ? (float) Math.min(1, (t - sp.restMs()) / 300.0) : 1;
            s.ballAngle = s.rotor + RouletteSpin.pocketAngle(sp.result);
            s.ballR = RouletteSpin.R_POCKET;
            s.ballZ = 0;
        } else {
            s.ball = smp.visible;
            s.ballAlpha = (float) smp.alpha;
            s.ballAngle = smp.abs;
            s.ballR = smp.r;
            s.ballZ = smp.z;
            // Two trailing ghosts behind a fast ball, near viewers only.
            if (lod == RouletteWorld.Lod.A && smp.omega > 400.0) {
                for (int i = 0; i < 2; i++) {
                    // Ghosts are sampled 8 ms and 16 ms earlier into the separate trail sample.
                    RouletteSpin.Sample q = sp.sample(t - (i + 1) * 8, c.trail);
                    s.trail[3 * i] = q.abs;
                    s.trail[3 * i + 1] = q.r;
                    s.trail[3 * i + 2] = q.z;
                }
                s.trailCount = 2;
            }
            if (lod == RouletteWorld.Lod.A && sp.deflectorHit()) {
                // The hit diamond flashes for 120 ms. At an age of 60 ms, diamondAge is 0.5, the
                // point where wheel3d switches the flash from white to warm.
                double age = t - sp.deflectorMs();
                if (age >= 0 && age < 120) {
                    s.diamond = sp.diamond();
                    s.diamondAge = (float) (age / 120.0);
                }
            }
        }
        // Like the non-live glow, this is suppressed for far viewers and reduced motion.
        if (rest && lod != RouletteWorld.Lod.C && !reduce) {
            s.glow = sp.result;
            s.glowAlpha = 1;
        }

        // Event sounds play at the table unless the viewer has its own screen open or is far away.
        boolean ownScreen = viewingOwnScreen(be);
        if (s.distSq <= AUDIO_RANGE_SQ && !ownScreen && lod != RouletteWorld.Lod.C) {
            // Sounds are placed at the center of the block's top face.
            final double bx = be.getBlockPos().getX() + 0.5, by = be.getBlockPos().getY() + 1.0,
                bz = be.getBlockPos().getZ() + 0.5;
            // Events flagged silent are passed over without a sound.
            c.cursor.advance(t, (e, silent) -> { if (!silent) voice(e, bx, by, bz, reduce); });
        } else {
            // Out of range, the cursor is still advanced to t without a handler, so its position
            // keeps pace with the spin even though nothing is voiced.
            c.cursor.advance(t, null);
        }
        // Recorded after advancing, so a rebuild in the same sequence resumes exactly here.
        c.cursorAt = t;
        // The rolling loop runs while the ball is still moving, scaled by ball speed and distance.
        if (!ownScreen && dist <= LOOP_RANGE && t >= 250.0
                && (!sp.solved() || t < sp.dropMs())) {
            // Speed is measured relative to 756. For omega 756, v = 1, so pitch is 2.0 and base
            // volume is 0.18. At dist 6, fall is 0.5; at dist 11, fall is clamped to 0.2.
            double v = smp.omega / 756.0;
            double fall = Math.max(0.2, 1 - dist / LOOP_RANGE);
            WorldRoll.offer(be.getBlockPos().asLong(), dist, 1.4 + 0.6 * v,
                    (0.05 + 0.13 * v) * fall * (reduce ? 0.5 : 1));
        }
        // Returns the pocket only once the spin has settled.
        return rest ? sp.result : -1;
    }

    /** Plays the sound for one motion event. */
    private static void voice(MotionEvent e, double x, double y, double z, boolean reduce) {
        // Strength scales the bounce and floor volumes below.
        float st = e.strength();
        switch (e.kind()) {
            // Push, deflector, fret, kickback and floor sounds are dropped under reduced motion;
            // launch, contact and rest always play.
            case RouletteSpin.EV_PUSH -> {
                if (!reduce) FxSounds.playAt("roulette_rotor_push", x, y, z, 0.7f, 1f);
            }
            case RouletteSpin.EV_LAUNCH -> FxSounds.playAt("roulette_spin", x, y, z, 0.8f, 1f);
            case RouletteSpin.EV_DEFLECTOR -> {
                if (!reduce) FxSounds.playAt("roulette_deflector", x, y, z, 0.8f, 1f);
            }
            case RouletteSpin.EV_CONTACT -> FxSounds.playAt("roulette_ball_drop", x, y, z, 0.8f, 1f);
            case RouletteSpin.EV_FRET, RouletteSpin.EV_KICKBACK -> {
                // Volume rises with strength, so strength 0.5 gives 0.5. Pitch falls with aux, so
                // aux 3 gives 1.6.
                if (!reduce) FxSounds.playAt("roulette_ball_bounce", x, y, z,
                    0.2f + 0.6f * st, 1.9f - 0.1f * e.aux());
            }
            case RouletteSpin.EV_FLOOR -> {
                if (!reduce) FxSounds.playAt("roulette_floor", x, y, z, 0.25f + 0.55f * st, 1f);
            }
            case RouletteSpin.EV_REST -> FxSounds.playAt("roulette_ball_settle", x, y, z, 0.8f, 1f);
            default -> { }
        }
    }

    /**
     * One shared rolling-ball loop for all tables; it follows the closest offering table, and
     * stops once offers cease.
     */
    private static final class WorldRoll {
        private static long pos;
        private static double dist = Double.MAX_VALUE, pitch = 1, volume;
        private static long at;
        private static FxSounds.Handle handle = FxSounds.Handle.NONE;

        /**
         * A newer offer replaces the current one when the last accepted offer is over 120 ms old,
         * comes from the same table, or is nearer. For example, tables at 5 and 8 blocks both
         * offering each frame leave the loop on the 5-block table.
         */
        static void offer(long newPos, double newDist, double newPitch, double newVolume) {
            long now = Util.getMillis();
            if (now - at > 120 || newPos == pos || newDist < dist) {
                pos = newPos; dist = newDist; pitch = newPitch; volume = newVolume; at = now;
            }
            // A loop starts only when none is active. Its suppliers read the static fields on each
            // call, so later offers retune the running loop, and it keeps playing while an offer
            // was accepted within the last 150 ms.
            if (!handle.active()) handle = FxSounds.loop("roulette_roll", () -> pitch, () -> volume,
                () -> Util.getMillis() - at < 150, FxSounds.LoopPriority.WORLD);
        }
    }

    /** Chip stacks, the winning cell marker and the losing chips' fade-out. */
    private static void stacks(State s, @Nullable RouletteSync sync, RoulettePub pub, int shown, Cache c) {
        // Fills chip slots, the gold cell outline and the drop marker, all timed from when this
        // client first saw the result phase.
        boolean phaseResult = sync != null && sync.phase() == RouletteSync.RESULT;
        int result = (sync != null && phaseResult) ? sync.result() : -1;
        if (phaseResult && result >= 0) {
            s.winCell = result;
            // Only the first result frame stamps the start; every other phase clears it.
            if (Double.isNaN(c.resultStart)) c.resultStart = s.levelMs;
        } else c.resultStart = Double.NaN;
        // Milliseconds into the result phase, 0 outside it.
        double rMs = phaseResult ? s.levelMs - c.resultStart : 0;
        RouletteWorld.Lod lod = RouletteWorld.Lod.of(Math.sqrt(s.distSq));
        boolean motion = lod == RouletteWorld.Lod.A && !FxSettings.reduceMotion();

        // The marker waits 400 ms, then drops over 250 ms, so at rMs 525, u = 0.5. Without full
        // motion it appears at rest height with no drop.
        if (phaseResult && result >= 0 && rMs >= 400.0) {
            s.dolly = result;
            double u = Math.min(1, (rMs - 400.0) / 250.0);
            s.dollyDrop = motion ? (float) (0.1 * (1 - Ease.OUT_BOUNCE.apply(u))) : 0;
            s.dollyAlpha = 1;
        }

        int loser = 0;
        Map<String, Double> seen = c.seen;
        Set<String> live = new HashSet<>();
        for (var st : pub.stacks()) {
            // Stacks past the twelfth are not drawn, matching the State arrays' size.
            if (s.stacks >= 12) break;
            Spot spot = st.spotValue();
            float[] at = RouletteWorld.stack(spot);
            int i = s.stacks++;
            // The amount is part of the key, so a stack whose amount changes counts as new and
            // plays its drop again.
            String key = st.owner() + ":" + spot.key() + ":" + st.amount();
            live.add(key);
            Double first = seen.get(key);
            // Chips already present when the table is first seen appear settled, without the drop.
            if (first == null) { first = seen.isEmpty() && s.levelMs > 0 ? s.levelMs - 1e6 : s.levelMs; seen.put(key, first); }
            double age = s.levelMs - first;
            s.sx[i] = 0.5f + at[0];
            s.sz[i] = 0.5f + at[1];
            // New chips fall from 0.06 above the felt to rest over 200 ms, and only with full
            // motion.
            s.sy[i] = motion && age < 200.0
                ? (float) (0.06 * (1 - Ease.OUT_CUBIC.apply(age / 200.0)))
                : 0;
            s.sa[i] = st.amount();
            int seat = pub.players().get(st.owner()).seat();
            s.st[i] = seat >= 0 ? SEAT_TINT[seat % SEAT_TINT.length] : 0xFFB0BEC5;
            s.sAlpha[i] = 1;
            // Example: the first loser at rMs 850 has u = 200/400 = 0.5, so alpha is 0.5. The
            // third loser (offset 80 ms) at rMs 1130 has u = 1 and is gone.
            if (phaseResult && result >= 0 && !spot.covers(result)) {
                // Losing stacks slide away and fade, one after another.
                double u = Math.max(0, Math.min(1, (rMs - 650.0 - 40 * loser++) / 400.0));
                if (motion) s.sz[i] -= (float) (0.25 * Ease.IN_OUT_CUBIC.apply(u));
                s.sAlpha[i] = (float) Math.max(0, 1 - u);
                // Decrementing the count lets the next stack overwrite this slot, since the slot
                // index comes from s.stacks++.
                if (s.sAlpha[i] <= 0.02) s.stacks--;
            }
        }
        seen.keySet().retainAll(live);   // drop keys of chips no longer on the table
    }

    /**
     * Each line gets a numeric key that differs whenever its text differs. For example, result 17
     * uses 1000 + 17, and betting versus no-more-bets use 1 and 2.
     */
    private static void lines(RouletteTableBlockEntity be, State s, @Nullable RouletteSync sync,
                               RoulettePub pub, boolean settled, int result) {
        boolean hr = be.isHighRoller();
        // Status lines: title, then bets state or result, then top win or recent numbers.
        s.line(0, hr ? 2 : 1, () -> Component.translatable("gui.burmaldaholic.roulette.v2.board.title"
            + (hr ? "_high_roller" : "")), 0xFFFFD640);
        int phase = sync == null ? RouletteSync.BETTING : sync.phase();
        // settled comes from wheel's return value, so the result line appears only once the ball
        // rests.
        if (settled && result >= 0) {
            int col = switch (Wheel.color(result)) {
                case RED -> 0xFFFF6E6A;
                case BLACK -> 0xFFF4ECF8;
                case GREEN -> 0xFF80FF40;
            };
            s.line(1, 1000 + result, () -> Component.translatable(
                    "gui.burmaldaholic.roulette.v2.board.result",
                    Texts.number(result),
                    Component.translatable("gui.burmaldaholic.roulette.v2.board.color."
                            + Wheel.color(result).id())),
                    col);
        } else if (phase == RouletteSync.BETTING) {
            s.line(1, 1, () -> Component.translatable("gui.burmaldaholic.roulette.v2.board.place_bets"), 0xFFF4ECF8);
        } else {
            s.line(1, 2, () -> Component.translatable("gui.burmaldaholic.roulette.no_more_bets"), 0xFFF4ECF8);
        }
        // The top-win line shows only in the result phase with a positive net. Otherwise the
        // recent-numbers line shows if there is any history.
        if (phase == RouletteSync.RESULT && pub.topNet() > 0) {
            String name = pub.topName();
            long net = pub.topNet();
            s.line(2, 31L * name.hashCode() + net, () -> Component.translatable(
                    "gui.burmaldaholic.roulette.v2.board.top_win",
                    Texts.raw(name),
                    Texts.number(net)), 0xFF80FF40);
        } else if (!pub.history().isEmpty()) {
            List<Integer> h = pub.history();
            // Folds the history into a key. For example, [17, 0] gives (7·41 + 17)·41 + 0 = 12464.
            long key = 7L;
            for (int n : h) key = key * 41L + n;
            // Shows at most the first six history entries.
            s.line(2, key, () -> lastNumbers(h, 0, 6), 0xFFB8A8D0);
        }
    }

    /** Recent numbers, each coloured by its pocket colour. */
    static Component lastNumbers(List<Integer> h, int from, int max) {
        var c = Component.empty();
        for (int i = from; i < Math.min(h.size(), from + max); i++) {
            if (i > from) c.append(Texts.raw(" "));
            int n = h.get(i);
            c.append(Texts.number(n).withStyle(switch (Wheel.color(n)) {
                case RED -> ChatFormatting.RED;
                case BLACK -> ChatFormatting.WHITE;
                case GREEN -> ChatFormatting.GREEN;
            }));
        }
        return c;
    }

    /** Seat plates with each player's stake on the table or settled result. */
    private static void plates(RouletteTableBlockEntity be, State s, RoulettePub pub) {
        // Plate positions come from RouletteWorld.plate for seat n of seats, placed at x 0.5 +
        // p[0] with a second coordinate of 1.1.
        seatPlates(s, be, (n, seats) -> {
            float[] p = RouletteWorld.plate(n, seats);
            return new float[] {0.5f + p[0], 1.1f};
        }, (seat, seatPub, plate) -> {
            for (var p : pub.players()) {
                // Skips players on other seats, and players with nothing staked who have not
                // settled; && binds before ||.
                if (p.seat() != seat || p.total() <= 0 && !p.settled()) continue;
                long total = p.total();
                long net = p.net();
                if (p.settled()) {
                    // The sign of net picks the text key; only a win passes net as a second
                    // argument.
                    String k = net > 0 ? "net_win" : net < 0 ? "net_lost" : "net_even";
                    // The key 31·total + net + 7 differs when either the stake or the net differs.
                    plate.detail(31L * total + net + 7L, () -> net > 0
                            ? Component.translatable("gui.burmaldaholic.roulette.v2.board." + k,
                                    Texts.number(total),
                                    Texts.number(net))
                            : Component.translatable("gui.burmaldaholic.roulette.v2.board." + k,
                                    Texts.number(total)),
                            net > 0 ? 0xFF80FF40 : net < 0 ? 0xFFFF6E6A : 0xFFB8A8D0);
                } else plate.detail(total, () -> Component.translatable(
                        "gui.burmaldaholic.roulette.v2.board.on_table", Texts.number(total)),
                        0xFFFFD640);
                // Only the first matching player fills a seat's plate.
                return;
            }
        });
    }

    /** Whether the local player has this table's menu open. */
    private static boolean viewingOwnScreen(RouletteTableBlockEntity be) {
        // True only when the open screen's menu is a casino table menu for this exact block
        // position.
        Minecraft mc = Minecraft.getInstance();
        return mc.gui.screen() instanceof MenuAccess<?> sc
            && sc.getMenu() instanceof CasinoTableMenu menu
            && menu.pos().equals(be.getBlockPos());
    }

    /**
     * Draws the base board first, then the layout, chips and marker in felt space, then the wheel
     * in its own pose. Nothing is drawn without sync or when the board is hidden.
     */
    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        super.submit(s, pose, out, camera);
        if (!s.visibleBoard() || !s.active) return;
        int light = s.lightCoords;
        boolean inline = s.felt == BoardGeometry.Felt.FALLBACK;

        pose.pushPose();
        feltPose(pose, s);
        if (!inline) {
            // The layout print's corners in felt space.
            float x0 = 0.52f, z0 = 0.5f + RouletteWorld.LAYOUT_Z;
            float x1 = x0 + RouletteWorld.LAYOUT_W, z1 = z0 + RouletteWorld.LAYOUT_D;
            int w = RouletteWorld.PRINT.width(), h = RouletteWorld.PRINT.height();
            // On a full board the print uses the felt's light instead of the block's.
            int printLight = s.full ? s.feltLight : light;
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(PRINT[s.theme]),
                    (p, vc) -> WorldQuads.topRect(p, vc, x0, z0, x1, z1,
                            1.017625f, 0, 0, w, h, w, h,
                            0xFFFFFFFF, printLight));
            if (s.winCell >= 0) {
                // Cell rectangles are in print pixels, and dividing by 144 gives block units, so x
                // = 72 sits 0.5 from the print's edge.
                Layout.Rect r = RouletteWorld.PRINT.cell(s.winCell);
                float cx0 = x0 + r.x() / 144f, cz0 = z0 + r.y() / 144f;
                float cx1 = cx0 + r.w() / 144f, cz1 = cz0 + r.h() / 144f;
                out.submitCustomGeometry(pose, RenderTypes.entityCutout(BoardTextures.BACKING),
                        (p, vc) -> frame(p, vc, cx0, cz0, cx1, cz1, 0.008f, 1.019625f));
            }
            if (s.stacks > 0) {
                int n = s.stacks;
                out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.CHIPS),
                        (p, vc) -> {
                            // One scratch array is shared by every stack call in this submission.
                            int[] d = new int[6];
                            for (int i = 0; i < n; i++) RouletteChips.stack(p, vc, s.sx[i], s.sz[i],
                                    s.sa[i], s.st[i], s.sAlpha[i], d, light, s.sy[i]);
                        });
            }
            // The marker is drawn inside the felt pose, so its cell position follows the felt.
            if (s.dolly >= 0) dolly(s, pose, out, camera, light);
        }
        pose.popPose();

        pose.pushPose();
        // A frame-placed wheel only turns with the table facing; otherwise it follows the felt pose.
        if (s.bowlFull) pose.rotateAround(Axis.YP.rotationDegrees(-s.facing.toYRot()), 0.5f, 0, 0.5f);
        else feltPose(pose, s);
        // From here on, wheel3d draws around the origin in bowl space.
        pose.translate(s.wx, s.wy, s.wz);
        wheel3d(s, pose, out, camera, light);
        pose.popPose();
    }

    /** Camera-facing marker over the winning cell. */
    private static void dolly(State s, PoseStack pose, SubmitNodeCollector out,
                              CameraRenderState camera, int light) {
        // The marker hangs above the winning cell's layout offset.
        float[] at = RouletteWorld.cell(s.dolly);
        Identifier bowl = BOWL[s.theme];
        // Alpha is packed into the top byte, so dollyAlpha 0.5 gives 127 there with white color.
        int argb = ((int) (s.dollyAlpha * 255) << 24) | 0x00FFFFFF;
        pose.pushPose();
        pose.translate(0.5f + at[0], 1.055625f + s.dollyDrop, 0.5f + at[1]);
        billboard(pose, s, camera);
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(bowl),
                (p, vc) -> sprite(p, vc, 0.035f, 0.0525f, 0, 40, 16, 24, argb, light));
        pose.popPose();
    }

    /** Face the player, with the board's table yaw applied first. */
    private static void billboard(PoseStack pose, State s, CameraRenderState camera) {
        // The table yaw is applied before the camera orientation.
        pose.rotateAround(Axis.YP.rotationDegrees(s.facing.toYRot()), 0, 0, 0);
        pose.rotateAround(camera.orientation, 0, 0, 0);
    }

    /** A quad centered at the origin in the XY plane, sampling a 64x64 texture. */
    private static void sprite(PoseStack.Pose p, VertexConsumer vc, float w, float h,
                               int u, int v, int uw, int vh, int argb, int light) {
        // Example: u 0, v 24, size 16 by 16 maps to u 0..0.25 and v 0.375..0.625. Vertices run
        // top-left, bottom-left, bottom-right, top-right.
        float x0 = -w / 2, x1 = w / 2, y0 = -h / 2, y1 = h / 2;
        float u0 = u / 64f, u1 = (u + uw) / 64f, v0 = v / 64f, v1 = (v + vh) / 64f;
        WorldQuads.vertex(p, vc, x0, y1, 0, u0, v0, argb, light, 0, 0, 1);
        WorldQuads.vertex(p, vc, x0, y0, 0, u0, v1, argb, light, 0, 0, 1);
        WorldQuads.vertex(p, vc, x1, y0, 0, u1, v1, argb, light, 0, 0, 1);
        WorldQuads.vertex(p, vc, x1, y1, 0, u1, v0, argb, light, 0, 0, 1);
    }

    /** The bowl, rotor, glow and ball, in bowl space. */
    private static void wheel3d(State s, PoseStack pose, SubmitNodeCollector out,
                                CameraRenderState camera, int light) {
        // k scales heights: 1 for a frame-placed wheel, COMPACT_HEIGHT otherwise. All radii are
        // scaled by rw.
        float rw = s.rw;
        float k = s.bowlFull ? 1f : RouletteWorld.COMPACT_HEIGHT;
        Identifier bowl = BOWL[s.theme];
        float yRotor = RouletteWorld.Y_ROTOR * k, yFoot = RouletteWorld.Y_CONE_FOOT * k,
            yTrack = RouletteWorld.Y_TRACK * k, yWall = RouletteWorld.Y_WALL * k;
        float rRotor = RouletteWorld.R_ROTOR * rw, rFoot = RouletteWorld.R_CONE_FOOT * rw,
            rTrack = RouletteWorld.R_TRACK_IN * rw;
        int diamond = s.diamond;
        float dAge = s.diamondAge;

        // The fixed bowl: rotor edge, sloped foot, ball track, outer wall and rim lip.
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(bowl), (p, vc) -> {
            for (int seg = 0; seg < SEGMENTS; seg++) {
                // Each segment spans 15 degrees.
                double a0 = Math.toRadians(seg * 360.0 / SEGMENTS);
                double a1 = Math.toRadians((seg + 1) * 360.0 / SEGMENTS);
                // u cycles every 8 segments, so segment 9 starts at 8/64 = 0.125.
                float u0 = (seg % 8) * 8 / 64f, u1 = u0 + 8 / 64f;
                // The v coordinates address a texture 1024 pixels tall. The rotor-edge ring is
                // tinted dark grey and drawn slightly below the rotor height.
                ring(p, vc, a0, a1, rRotor, yRotor - 0.004f, rFoot, yFoot,
                        u0, u1, 0, 16 / 1024f, 0xFF404040, light, 0.9f);
                ring(p, vc, a0, a1, rFoot, yFoot, rTrack, yTrack,
                        u0, u1, 0, 128 / 1024f, 0xFFFFFFFF, light, 0.6f);
                ring(p, vc, a0, a1, rTrack, yTrack, rw, yTrack,
                        u0, u1, 128 / 1024f, 256 / 1024f, 0xFFFFFFFF, light, 1f);
                wall(p, vc, a0, a1, rw, yTrack, yWall,
                        u0, u1, 256 / 1024f, 384 / 1024f, light);
                // The rim lip extends 4 percent beyond the wall radius, at the wall's top height.
                ring(p, vc, a0, a1, rw, yWall, rw * 1.04f, yWall,
                        u0, u1, 256 / 1024f, 272 / 1024f, 0xFFFFFFFF, light, 0.8f);
            }
            // Eight deflector diamonds; the one just hit flashes at full brightness.
            for (int d = 0; d < 8; d++) {
                // Diamonds sit at R_DIAMOND on the bowl surface, lifted 0.004·k.
                double a1 = Math.toRadians(RouletteSpin.DIAMOND0 + d * RouletteSpin.DIAMOND_PITCH);
                float r1 = (float) (RouletteSpin.R_DIAMOND * rw);
                float y = RouletteWorld.surfaceY(RouletteSpin.R_DIAMOND, rw, k)
                        + 0.004f * k;
                boolean lit = d == diamond;
                // The lit diamond is white for the first half of its flash and warm yellow after,
                // always at full-bright light (15728880).
                int argb = lit ? (dAge < 0.5f ? 0xFFFFFFFF : 0xFFFFE080) : 0xFFFFFFFF;
                int diamondLight = lit ? 15728880 : light;
                // Angle 0 points toward -z. Each diamond quad is turned by its angle plus 45
                // degrees.
                WorldQuads.topQuad(p, vc, (float) (r1 * Math.sin(a1)), y,
                        (float) (-r1 * Math.cos(a1)), 0.011f * k, (float) Math.toDegrees(a1) + 45, 32, 24,
                        8, 8, 64, 64, argb, diamondLight);
            }
        });

        // The rotor disc, turned by the sampled rotor angle.
        float rot = (float) s.rotor;
        // The rotor disc has radius rRotor and is rotated by the rotor angle in degrees.
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(ROTOR[s.theme]),
                (p, vc) -> WorldQuads.topQuad(p, vc, 0, yRotor, 0,
                        rRotor, rot, 0, 0, 152, 152, 152, 152, 0xFFFFFFFF, light));
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(bowl), (p, vc) -> {
            // Center cap on the rotor.
            float h = 0.012f * k;
            WorldQuads.topQuad(p, vc, 0, yRotor + h, 0, 0.022f * k, rot,
                    16, 40, 8, 8, 64, 64, 0xFFFFFFFF, light);
        });

        // Full-bright glow over the winning pocket.
        if (s.glow >= 0 && s.glowAlpha > 0.02) {
            // The glow sits over the winning pocket wherever the rotor has turned it, with alpha
            // scaled up to 220 at full strength.
            double a = Math.toRadians(s.rotor + RouletteSpin.pocketAngle(s.glow));
            float r = (float) (RouletteSpin.R_POCKET * rw);
            int argb = ((int) (s.glowAlpha * 220) << 24) | 0x00FFFFFF;
            out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(bowl),
                    (p, vc) -> WorldQuads.topQuad(p, vc, (float) (r * Math.sin(a)),
                            yRotor + 0.003f * k, (float) (-r * Math.cos(a)),
                            0.034f * k, 0, 40, 24, 16, 16, 64, 64, argb, 15728880));
        }
        // Without a ball, neither its shadow nor its trail is drawn.
        if (!s.ball) return;

        // The ball: position from angle and radius, lifted by its height above the surface.
        double a = Math.toRadians(s.ballAngle);
        // Angle 90 degrees puts the ball at +x; angle 0 puts it at -z, matching the diamonds.
        float bx = (float) (s.ballR * rw * Math.sin(a));
        float bz = (float) (-s.ballR * rw * Math.cos(a));
        float ground = RouletteWorld.surfaceY(s.ballR, rw, k);
        // Height above the surface, converted from art pixels to blocks.
        float lift = (float) (s.ballZ * RouletteWorld.ART_PX * rw);
        float size = RouletteWorld.BALL_D * rw;

        // Shadow, fading and growing as the ball rises.
        int ballShade = (int) (Math.max(0.0, 0.75 * (1 - s.ballZ / 8.0)) * s.ballAlpha * 255);
        // The shadow is at 0.75 of ball alpha on the surface and fades to nothing at ballZ 8; its
        // size doubles by ballZ 16.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(bowl),
                (p, vc) -> WorldQuads.topQuad(p, vc, bx, ground + 0.0015f * k, bz,
                        size * 0.6f * (1 + (float) s.ballZ / 16.0f),
                        0, 16, 24, 16, 16, 64, 64, (ballShade << 24) | 0x00FFFFFF, light));

        // The first ghost is at 40 percent of ball alpha and the second at 20, each at 85 percent
        // of ball size.
        for (int i = 0; i < s.trailCount; i++) {
            double ta = Math.toRadians(s.trail[3 * i]);
            float tr = (float) (s.trail[3 * i + 1] * rw);
            float tx = (float) (tr * Math.sin(ta));
            float tz = (float) (-tr * Math.cos(ta));
            float ty = RouletteWorld.surfaceY(s.trail[3 * i + 1], rw, k)
                    + (float) (s.trail[3 * i + 2] * RouletteWorld.ART_PX * rw)
                    + size / 2;
            int ta0 = (int) ((i == 0 ? 0.4 : 0.2) * s.ballAlpha * 255);
            pose.pushPose();
            pose.translate(tx, ty, tz);
            billboardWheel(pose, s, camera);
            out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(bowl),
                    (p, vc) -> sprite(p, vc, size * 0.85f, size * 0.85f, 0, 24, 16, 16,
                            (ta0 << 24) | 0x00FFFFFF, light));
            pose.popPose();
        }

        // The ball itself, billboarded toward the camera.
        int ballArgb = (int) (s.ballAlpha * 255) << 24 | 0x00FFFFFF;
        pose.pushPose();
        // Raising the center by half the ball size makes the sprite rest on the surface.
        pose.translate(bx, ground + lift + size / 2, bz);
        billboardWheel(pose, s, camera);
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(bowl),
                (p, vc) -> sprite(p, vc, size, size, 0, 24, 16, 16, ballArgb, light));
        pose.popPose();
    }

    /**
     * Applies the same yaw-then-camera turn as billboard, for sprites inside the wheel pose.
     */
    private static void billboardWheel(PoseStack pose, State s, CameraRenderState camera) {
        pose.rotateAround(Axis.YP.rotationDegrees(s.facing.toYRot()), 0, 0, 0);
        pose.rotateAround(camera.orientation, 0, 0, 0);
    }

    /** One upward-facing segment of a ring between two radii and heights, shaded. */
    private static void ring(PoseStack.Pose p, VertexConsumer vc, double a0, double a1,
                             float r0, float y0, float r1, float y1,
                             float u0, float u1, float vIn, float vOut,
                             int argb, int light, float shade) {
        // Uses the same angle convention as the ball: x = r·sin(a), z = -r·cos(a).
        float s0 = (float) Math.sin(a0), c0 = (float) -Math.cos(a0);
        float s1 = (float) Math.sin(a1), c1 = (float) -Math.cos(a1);
        // Maps shade halfway toward 1, so 0.6 becomes 0.8, 0.9 becomes 0.95, and 1 stays 1.
        int col = shadeArgb(argb, shade + (1 - shade) * 0.5f);
        // The inner radius r0 takes vOut and the outer radius r1 takes vIn, for both edge angles.
        WorldQuads.vertex(p, vc, r0 * s0, y0, r0 * c0, u0, vOut, col, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, r1 * s0, y1, r1 * c0, u0, vIn, col, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, r1 * s1, y1, r1 * c1, u1, vIn, col, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, r0 * s1, y0, r0 * c1, u1, vOut, col, light, 0, 1, 0);
    }

    /** One vertical wall segment of the bowl at radius r, facing inward. */
    private static void wall(PoseStack.Pose p, VertexConsumer vc, double a0, double a1,
                             float r, float y0, float y1, float u0, float u1, float v0, float v1,
                             int light) {
        float s0 = (float) Math.sin(a0), c0 = (float) -Math.cos(a0);
        float s1 = (float) Math.sin(a1), c1 = (float) -Math.cos(a1);
        // Negating the mean outward direction of the segment's two edges gives an inward normal.
        float nx = -(s0 + s1) / 2, nz = -(c0 + c1) / 2;
        WorldQuads.vertex(p, vc, r * s0, y1, r * c0, u0, v0, 0xFFE0E0E0, light, nx, 0, nz);
        WorldQuads.vertex(p, vc, r * s0, y0, r * c0, u0, v1, 0xFFE0E0E0, light, nx, 0, nz);
        WorldQuads.vertex(p, vc, r * s1, y0, r * c1, u1, v1, 0xFFE0E0E0, light, nx, 0, nz);
        WorldQuads.vertex(p, vc, r * s1, y1, r * c1, u1, v0, 0xFFE0E0E0, light, nx, 0, nz);
    }

    /** Multiply the ARGB brightness, keeping alpha. */
    private static int shadeArgb(int argb, float k) {
        // Example: 0x40 channel times 0.95 is 60.8, truncated to 60 (0x3C). Values of k above 1
        // are not clamped.
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int g = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** The winning cell's gold outline, drawn as four strips. */
    private static void frame(PoseStack.Pose p, VertexConsumer vc, float x0, float z0,
                              float x1, float z1, float t, float y) {
        // The top and bottom strips extend t past both ends to fill the corners; the side strips
        // span only z0..z1.
        int gold = 0xFFFFD640, l = 15728880;
        rect(p, vc, x0 - t, z0 - t, x1 + t, z0, y, gold, l);
        rect(p, vc, x0 - t, z1, x1 + t, z1 + t, y, gold, l);
        rect(p, vc, x0 - t, z0, x0, z1, y, gold, l);
        rect(p, vc, x1, z0, x1 + t, z1, y, gold, l);
    }

    /** A flat strip sampling the 4x4 corner of the texture. */
    private static void rect(PoseStack.Pose p, VertexConsumer vc, float x0, float z0,
                             float x1, float z1, float y, int argb, int light) {
        WorldQuads.topRect(p, vc, x0, z0, x1, z1, y, 0, 0, 4, 4, 4, 4, argb, light);
    }
}
