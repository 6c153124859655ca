package dev.midator.burmaldaholic.games.craps.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.board.BoardRenderer;
import dev.midator.burmaldaholic.client.board.BoardState;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.table.fx.WorldQuads;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceAudio;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceWorldDraw;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.anim.dice.CubeGroup;
import dev.midator.burmaldaholic.core.anim.dice.DiceEvent;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DiceRollCache;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.Quat;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.craps.CrapsModule;
import dev.midator.burmaldaholic.games.craps.CrapsTableBlockEntity;
import dev.midator.burmaldaholic.games.craps.logic.CrapsBeats;
import dev.midator.burmaldaholic.games.craps.logic.CrapsSync;
import dev.midator.burmaldaholic.games.craps.logic.RollEvent;
import dev.midator.burmaldaholic.games.craps.present.CrapsBoardGeometry;
import dev.midator.burmaldaholic.games.craps.present.CrapsChipBeats;
import dev.midator.burmaldaholic.games.craps.present.CrapsPub;
import dev.midator.burmaldaholic.games.craps.present.CrapsRollClock;
import dev.midator.burmaldaholic.games.craps.present.CrapsStick;
import dev.midator.burmaldaholic.games.craps.present.CrapsThrow;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * Draws the craps board: felt print, wall, puck, bet stacks, seat plates, dice and the dealer's stick.
 */
public final class CrapsBoardRenderer extends BoardRenderer<CrapsTableBlockEntity, CrapsBoardRenderer.State> {
    private static final Identifier PRINT = Burmaldaholic.id("textures/entity/craps/board_print.png");
    private static final Identifier WALL = Burmaldaholic.id("textures/entity/craps/wall.png");

    private static final Identifier PUCK = Burmaldaholic.id("textures/entity/craps/puck.png");
    /**
     * This is 16 blocks, squared so it can be compared with distSq without a square root.
     */
    private static final double AUDIO_RANGE_SQ = 16 * 16.0;
    /// Die edge length in metres.
    private static final float H = 0.039F;
    private static final float PUCK_R = 0.066F;
    /**
     * Within LOD_A the board draws dice shadows, the stick, wall flashes and sound. Within LOD_B
     * it animates dice, stacks and puck.
     */
    public static final double LOD_A = 8.0;
    public static final double LOD_B = 16.0;

    public CrapsBoardRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    public static void register() {
        BlockEntityRendererRegistry.register(CrapsModule.TABLE.blockEntityType(), CrapsBoardRenderer::new);
    }

    private static final class Client {
        final DiceRollCache cache = new DiceRollCache(2);
        /// `-1` never started.
        int rolls = -1;

        @Nullable DiceRoll roll;

        /// Re-anchored to the session's own pace each roll ({@link CrapsBeats#of}).
        CrapsBeats beats = CrapsBeats.of(CrapsBeats.NOMINAL_REST);

        /// First sight of a roll already past {@code CHIPS}: it is drawn at rest.
        boolean catchUp;

        /// Created from the world position once.
        @Nullable CrapsRollClock clock;
        @Nullable EventCursor cursor;
        final DiceAudio audio = DiceAudio.world();

        /// Pool state before the last roll: drives the stack wave ({@code pub} holds the post-resolve result).
        /// Null on first sight — no predecessor, draw static.
        @Nullable CrapsPub before;
        /// The pool as last drawn: the predecessor for the next roll.
        CrapsPub lastPub = CrapsPub.EMPTY;
        boolean stickCue;

        /// Stacks travelling to a new number this roll; {@link #isArriving} lets the static pass skip them.
        int[] arrivingSeat = new int[8];
        int[] arrivingPoint = new int[8];
        /// Stack kind ids.
        String[] arrivingKind = new String[8];
        int arrivingN;

        final double[] railPx = new double[2];
        final double[] col = new double[2];

        void arriving(int seat, String kind, int point) {
            // When full, the arrays double together from 8, keeping index i aligned across all
            // three.
            if (arrivingN == arrivingSeat.length) {
                arrivingSeat = java.util.Arrays.copyOf(arrivingSeat, arrivingN * 2);
                arrivingPoint = java.util.Arrays.copyOf(arrivingPoint, arrivingN * 2);
                arrivingKind = java.util.Arrays.copyOf(arrivingKind, arrivingN * 2);
            }
            arrivingSeat[arrivingN] = seat;
            arrivingPoint[arrivingN] = point;
            arrivingKind[arrivingN++] = kind;
        }

        boolean isArriving(int seat, String kind, int point) {
            for (int i = 0; i < arrivingN; i++)
                if (arrivingSeat[i] == seat && arrivingPoint[i] == point && arrivingKind[i].equals(kind))
                    return true;
            return false;
        }

        /// The two wall flashes: last wall-hit time and x per slot, and the alternation cursor.
        final double[] wallT = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        final double[] wallX = new double[2];
        int wallNext;
        final EventCursor.Listener onEvent = (e, silent) -> {
            if (e.kind() == DiceEvent.WALL) {
                int i = wallNext;
                // The two slots alternate, so a second wall hit does not cut short a flash that is
                // still fading.
                wallNext = (wallNext + 1) % 2;
                wallT[i] = e.tMs();
                wallX[i] = e.x();
            }
        };
    }

    public static final class State extends BoardState {
        boolean print;
        /// Dice drawn this frame. Read by tests through {@link #diceDrawn}.
        boolean dice;
        /// Shadows only at close range.
        boolean shadows;
        final DieSample[] die = {new DieSample(), new DieSample()};

        float puckX, puckZ, puckY;
        boolean puckFromOn, puckToOn;
        float puckFlip;
        /// The heading of the puck's move, used as the flip direction.
        float puckDirX = 1, puckDirZ;

        boolean stick;
        float stickX, stickZ;
        final float[] flashX = new float[2];
        final float[] flashA = new float[2];
        final boolean[] flashHit = new boolean[2];

        /// Dealer-side groove along the rail from {@link FeltFrame}. Y is the groove plane.
        boolean groove;
        float grooveX0, grooveX1, grooveZ0, grooveZ1, grooveY;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected BoardGeometry.Felt felt(CrapsTableBlockEntity be) {
        return BoardGeometry.Felt.RECT;
    }

    @Override
    protected int theme(CrapsTableBlockEntity be) {
        CrapsSync sync = be.clientSync();
        return sync != null ? sync.theme() : super.theme(be);
    }

    /// Reused output buffers.
    private final CrapsBeats.Puck puck = new CrapsBeats.Puck();
    private final CrapsStick.Out stick = new CrapsStick.Out();

    @Override
    protected void fill(CrapsTableBlockEntity be, State s, float partialTick) {
        CrapsSync sync = be.clientSync();
        CrapsPub pub = be.clientPub();

        // Unconditional resets, else stale data carries into the next frame.
        s.print = s.felt == BoardGeometry.Felt.RECT;
        s.dice = false;
        s.stick = false;
        // Flash alpha is cleared every frame, because the flash pass only writes entries that are
        // still live.
        s.flashA[0] = s.flashA[1] = 0;
        groove(s);

        // Everything below needs the printed felt; without it, only the resets above apply.
        if (!s.print) return;
        Client c = s.cache(Client::new);
        CrapsRollClock rc = c.clock;
        // The clock is built once per table and kept in the client cache.
        if (rc == null) rc = c.clock = CrapsRollClocks.of(be.getLevel(), be.getBlockPos());

        int point = sync == null ? 0 : sync.point();

        if (sync != null) {
            rc.nextSide(sync.nextSide());
            // levelMs / 50 converts milliseconds to game ticks, at 50 ms per tick.
            newRoll(c, rc, sync, s.levelMs / 50.0);
        }
        // This is a time far past every beat, so everything draws at rest. It is replaced only
        // while the clock is on the same roll as this client.
        double t = 1E09;
        if (sync != null && c.roll != null && rc.rolls() == c.rolls) {
            // Pin the roll clock to the synced roll time.
            CrapsRollClocks.pinUnderTest(rc, sync.rollTime());
            t = rc.t();
        }
        boolean lodA = s.dist <= LOD_A;
        boolean lodB = s.dist <= LOD_B;
        boolean reduced = FxSettings.reduceMotion();
        // Stacks animate only when not catching up, within LOD_B, and with motion not reduced.
        // Otherwise they are drawn at rest.
        stacks(s, c, sync, pub, !c.catchUp && lodB && !reduced ? t : 1E09);
        // The board keeps naming the previous point until the puck has touched down at its new
        // spot.
        int shownPoint = sync == null ? 0
                : c.catchUp || t >= c.beats.PUCK + CrapsBeats.puckTouchdown() ? point : sync.pointBefore();
        s.line(0, 1, () -> Component.translatable("gui.burmaldaholic.craps.title"), 0xffffd640);
        // The key follows the shown point, e.g. point 6 gives 193 and come-out gives 7.
        s.line(1, 31L * shownPoint + 7,
                () -> shownPoint == 0 ? Component.translatable("gui.burmaldaholic.craps.v2.board.come_out")
                        : Component.translatable("gui.burmaldaholic.craps.v2.board.point", Texts.number(shownPoint)),
                0xfff4ecf8);
        if (sync != null && sync.d1() > 0) {
            // Roll result line, shown from the badge beat on.
            boolean shown = t >= c.beats.BADGE || c.catchUp;
            int color = switch (eventOf(sync)) {
                case NATURAL, POINT_MADE -> 0xff80ff40;
                case CRAPS, SEVEN_OUT -> 0xffff6e6a;
                case POINT_SET -> 0xffffd640;
                default -> 0xfff4ecf8;
            };
            int d1 = sync.d1();
            int d2 = sync.d2();
            // While the result is hidden the key is -1. Once shown it is unique per roll, e.g.
            // roll 12 gives 12001.
            s.line(2, shown ? sync.rolls() * 1000L + 1 : -1,
                    () -> shown ? Component.translatable(
                            "gui.burmaldaholic.craps.v2.board.roll",
                            Texts.number(d1),
                            Texts.number(d2),
                            Texts.number(d1 + d2))
                            : null,
                    color);
        }
        long pubSeq = pub.seq();
        // Nets only show once the chips beat is reached; amounts on the table always show.
        boolean netsShown = sync == null || t >= c.beats.CHIPS || c.catchUp;
        seatPlates(s, be, CrapsBoardRenderer::seatSpot, (seat, p, plate) -> {
            long on = pub.onTable(seat);
            Long net = netsShown ? pub.net(seat) : null;
            // Green for a win, red for a loss, neutral otherwise.
            int color = net == null || net == 0 ? 0xffb8a8d0 : net > 0 ? 0xff80ff40 : 0xffff6e6a;
            // For seats 0 to 7, seat * 2 + flag spans 0 to 15, which stays under the stride of 17.
            // Keys from different pub sequences therefore cannot collide, e.g. seq 3, seat 5, nets
            // shown gives 62.
            plate.detail(pubSeq * 17 + seat * 2 + (netsShown ? 1 : 0), () -> detail(on, net), color);
        });

        dice(be, s, c, rc, sync, t, lodA, lodB, reduced);
        puck(s, c, sync, t, lodA, lodB, reduced);

        // Remember this pool as the predecessor for the next roll's wave.
        c.lastPub = pub;

        if (probePos != null) probe(be, s);
    }

    private static Component detail(long onTable, @Nullable Long net) {
        Component on = Component.translatable("gui.burmaldaholic.craps.v2.board.plate", Texts.number(onTable));
        if (net == null || net == 0) return on;
        Component n = net > 0
                ? Component.translatable("gui.burmaldaholic.core.v2.net.plus", Texts.number(net))
                : Component.translatable("gui.burmaldaholic.core.v2.net.minus", Texts.number(-net));
        return Component.translatable("gui.burmaldaholic.craps.v2.board.net", on, n);
    }

    private static RollEvent.Kind eventOf(CrapsSync sync) {
        RollEvent.Kind[] kinds = RollEvent.Kind.values();
        // An event id outside the enum's range falls back to ROLL, which takes the neutral colour.
        return sync.event() >= 0 && sync.event() < kinds.length ? kinds[sync.event()] : RollEvent.Kind.ROLL;
    }

    /// World (x,y) for plate {@code seat} of {@code seats}: evenly spaced along a fixed row.
    private static float[] seatSpot(int seat, int seats) {
        // A seat count of 0 or less counts as one seat, so the division is safe. With 8 seats,
        // seat 0 sits at x = -0.2 and seat 7 at x = 1.2.
        int n = Math.max(1, seats);
        float f = (seat + 0.5f) / n;
        return new float[]{-0.30f + 1.60f * f, 1.05f};
    }

    /// Roll anchor + solve the moment a new roll lands; every needed fact is in the sync.
    private static void newRoll(Client c, CrapsRollClock rc, CrapsSync sync, double serverNowTicks) {
        if (c.rolls == sync.rolls()) return;
        boolean first = c.rolls < 0;
        c.rolls = sync.rolls();
        c.roll = null;
        // The first roll seen has no predecessor, so stacks() draws its stacks without a wave.
        c.before = first ? null : c.lastPub;
        c.stickCue = false;
        // Setting the wall-flash times to negative infinity makes their elapsed time infinite, so
        // the flash pass skips them.
        c.wallT[1] = c.wallT[0] = Double.NEGATIVE_INFINITY; // a prior roll's flashes must not carry into this one

        // With either die unset, roll stays null and neither dice nor moving stacks are drawn for
        // this roll.
        if (sync.d1() > 0 && sync.d2() > 0) {
            int side = sync.shooterSide();
            // The key covers every input to solve, so a roll already solved is reused rather than
            // solved again.
            DiceRoll r = c.cache.get(CrapsThrow.cacheKey(sync.rolls(), side, sync.seed(), sync.d1(), sync.d2(), sync.pointBefore()), () -> CrapsThrow.solve(side, sync.seed(), sync.d1(), sync.d2(), sync.pointBefore()));
            c.roll = r;
            // A positive rest time from the sync takes precedence over the rest time of the solved
            // roll.
            c.beats = CrapsBeats.of(sync.restMs() > 0 ? sync.restMs() : r.restMs());
            CrapsRollClocks.onRoll(rc, sync.rolls(), sync.rollTime(), serverNowTicks, r, side);
            double t = rc.t();
            // First sight of a roll already past the chips beat draws at rest.
            c.catchUp = rc.firstSight() && t > c.beats.CHIPS;
            c.cursor = DiceAudio.cursor(r.events());
            // When joining after the throw began, this moves the cursor up to the current time.
            if (t > 0) c.cursor.reset(t, true);
        }
    }

    private static void toDesign(DieSample in, DieSample out) {
        out.set(in);
        // Die positions are stored in units of the die edge H. For example, 0.078 m becomes 2.0.
        out.x = CrapsBoardGeometry.x(CrapsBoardGeometry.px(in.x)) / H;
        out.y = CrapsBoardGeometry.z(CrapsBoardGeometry.py(in.y)) / H;
    }

    private final DieSample tmp = new DieSample();
    private final double[] rest = new double[4];
    private final double[] home = new double[4];
    private final double[] homeTray = new double[4];
    private final double[] qq = new double[4];

    private void dice(CrapsTableBlockEntity be, State s, Client c, CrapsRollClock rc, @Nullable CrapsSync sync,
                      double t, boolean lodA, boolean lodB, boolean reduced) {
        DiceRoll r = c.roll;
        if (sync == null || r == null) return;
        boolean settled = c.catchUp || reduced || t >= c.beats.rest;
        // Out of LOD_B range a die still in motion is not drawn; a settled die still is.
        if (!lodB && !settled) return;
        double tt = c.catchUp ? 1E09 : t;
        s.dice = true;
        s.shadows = lodA;
        // Live poses come from the clock only while it runs this very roll and the roll is not
        // being caught up.
        boolean own = rc.rolls() == c.rolls && !c.catchUp;
        // A NaN hand time means the clock has no hand phase, so the solved roll is used instead.
        if (own && !reduced && lodB && !Double.isNaN(rc.handMs())) {
            for (int d = 0; d < 2; d++) {
                rc.pose(d, tt, tmp);
                toDesign(tmp, s.die[d]);
            }
        } else if (tt >= c.beats.STICK && !reduced) {
            // The stick drags the rested dice back to their home spots (CrapsStick).
            rc.home(homeTray);
            for (int d = 0; d < 2; d++) {
                // Sampling at 1E09 gives each die's resting pose, which is the start of the
                // stick's drag.
                r.sample(d, 1E09, tmp);
                rest[2 * d] = CrapsBoardGeometry.px(tmp.x);
                rest[2 * d + 1] = CrapsBoardGeometry.py(tmp.y);
                home[2 * d] = CrapsBoardGeometry.px(homeTray[2 * d]);
                home[2 * d + 1] = CrapsBoardGeometry.py(homeTray[2 * d + 1]);
            }
            CrapsStick.sample(tt, c.beats, rest, home, -24.0, CrapsBoardGeometry.dieHalfPx() * 2, stick);
            for (int d = 0; d < 2; d++) {
                r.sample(d, 1E09, tmp);
                DieSample o = s.die[d];
                o.set(tmp);
                // Past half the drag, square the die to its nearest face-aligned orientation.
                if (stick.drag >= 0.5) {
                    CubeGroup.element(CubeGroup.nearest(o.q), qq);
                    Quat.copy(qq, o.q);
                }
                o.x = CrapsBoardGeometry.x(stick.x[d]) / H;
                o.y = CrapsBoardGeometry.z(stick.y[d]) / H;
            }
            s.stick = lodA && stick.visible;
            s.stickX = CrapsBoardGeometry.x(stick.hookX);
            s.stickZ = CrapsBoardGeometry.z(stick.hookY);
        } else {
            double st = reduced || !lodB ? 1E09 : tt;
            for (int d = 0; d < 2; d++) {
                // Falls back to the solved roll when the clock is not on this roll, when the time
                // was forced to rest, or when pose returns false.
                if (!own || st != tt || !rc.pose(d, st, tmp)) r.sample(d, st, tmp);
                toDesign(tmp, s.die[d]);
            }
        }
        // Centre of the two dice as the board's content focus.
        float cx = (float) ((s.die[0].x + s.die[1].x) / 2.0 * H);
        float cz = (float) ((s.die[0].y + s.die[1].y) / 2.0 * H);
        s.content(cx, 1.093625f, cz, 0.12f);

        EventCursor cur = c.cursor;
        if (cur != null && !c.catchUp && lodB) {
            // Audible only in range and while this table's own screen is not open.
            boolean audible = s.distSq <= AUDIO_RANGE_SQ && !viewingOwnScreen(be) && lodA;
            c.audio.muted(!audible);
            c.audio.at(be.getBlockPos().getX() + 0.5, be.getBlockPos().getY() + 1.0, be.getBlockPos().getZ() + 0.5);
            // Audio time stops at the IDLE beat, so no die events play after it.
            c.audio.advance(cur, Math.min(t, c.beats.IDLE), 0, c.onEvent);
        }

        // Wall-hit flashes: full for 40 ms, then fading out over 300 ms.
        if (lodA && !reduced) {
            for (int i = 0; i < 2; i++) {
                double since = t - c.wallT[i];
                // The 340 ms window is the 40 ms hit frame plus the 300 ms fade.
                if (since < 0 || since > 340) continue;
                s.flashX[i] = CrapsBoardGeometry.x(CrapsBoardGeometry.px(c.wallX[i]));
                boolean hit = since < 40 && FxSettings.flashes();
                s.flashHit[i] = hit;
                // With flashes turned off there is no hit frame, and the fade runs at half alpha.
                s.flashA[i] = (float) (hit ? 1 : Math.max(0, 1 - (since - 40) / 300) * (FxSettings.flashes() ? 1 : 0.5));
            }
        }
        // The stick sound plays at most once per roll, because newRoll clears stickCue. A frame
        // landing more than 150 ms after the hook beat skips the sound for that roll.
        if (lodA && !c.stickCue && t >= c.beats.stickHook() && t < c.beats.stickHook() + 150
                && s.distSq <= AUDIO_RANGE_SQ && !viewingOwnScreen(be)) {
            c.stickCue = true;
            FxSounds.playAt("craps_stick", be.getBlockPos().getX() + 0.5, be.getBlockPos().getY() + 1.0,
                    be.getBlockPos().getZ() + 0.5, 0.7f, 1f);
        }
    }

    private static boolean viewingOwnScreen(CrapsTableBlockEntity be) {
        Minecraft mc = Minecraft.getInstance();
        return mc.gui.screen() instanceof MenuAccess<?> sc
                && sc.getMenu() instanceof CasinoTableMenu m
                && m.pos().equals(be.getBlockPos());
    }

    private void puck(State s, Client c, @Nullable CrapsSync sync, double t, boolean lodA, boolean lodB, boolean reduced) {
        int from = sync == null ? 0 : sync.pointBefore();
        int to = sync == null ? 0 : sync.point();
        double[] f = CrapsBoardGeometry.puck(from);
        double[] e = CrapsBoardGeometry.puck(to);
        // Caught-up, reduced or distant views jump to the puck's end state. Before the PUCK beat,
        // the Math.max below holds the puck at its start.
        double pt = c.catchUp || reduced || !lodB ? 1E09 : t - c.beats.PUCK;
        CrapsBeats.puck(f, from, e, to, Math.max(0, pt), 0.35, puck);
        s.puckX = CrapsBoardGeometry.x(puck.x);
        s.puckZ = CrapsBoardGeometry.z(puck.y);
        s.puckY = (float) (puck.lift * CrapsBoardGeometry.SCALE);
        s.puckFromOn = from != 0;
        s.puckToOn = to != 0;
        // Beyond close range the flip jumps straight to its end state.
        s.puckFlip = lodA ? (float) puck.flip : puck.flip > 0 ? 1 : 0;
        // The flip axis is perpendicular to the puck's heading.
        double dx = e[0] - f[0];
        double dz = e[1] - f[1];
        double len = Math.hypot(dx, dz);
        // When from and to share a spot, the move has zero length and the heading falls back to
        // +x.
        s.puckDirX = len < 1e-6 ? 1 : (float) (dx / len);
        s.puckDirZ = len < 1e-6 ? 0 : (float) (dz / len);
    }

    // ---- Bet stacks and the wave that moves them after a roll.

    /// What a bet does on this roll: 1 wins, -1 loses, 2 pushes, 3 moves to the rolled number, 0 stays.
    static int outcome(String kind, int point, int pointBefore, int total) {
        boolean comeOut = pointBefore == 0;
        return switch (kind) {
            case "field" -> total == 5 || total == 6 || total == 7 || total == 8 ? -1 : 1;
            case "pass", "come" -> {
                // Pass rides on pointBefore, come on its own point.
                boolean fresh = "pass".equals(kind) ? comeOut : point == 0;
                int p = "pass".equals(kind) ? pointBefore : point;
                if (fresh) yield total == 7 || total == 11 ? 1 : total == 2 || total == 3 || total == 12 ? -1 : "come".equals(kind) ? 3 : 0;
                if (total == p) yield 1;
                yield total == 7 ? -1 : 0;
            }
            case "dont_pass", "dont_come" -> {
                boolean fresh = "dont_pass".equals(kind) ? comeOut : point == 0;
                int p = "dont_pass".equals(kind) ? pointBefore : point;
                // Bar 12 pushes.
                if (fresh) yield total == 2 || total == 3 ? 1 : total == 12 ? 2 : total == 7 || total == 11 ? -1 : "dont_come".equals(kind) ? 3 : 0;
                if (total == 7) yield 1;
                if (total == p) yield -1;
                yield 0;
            }
            default -> 0;
        };
    }

    /// Walk the {@link CrapsPub} pair: unchanged stacks draw static, losers slide to the bank, winners get paid and
    /// collected to the rail, come bets travel to the rolled number, the rest return to the rail.
    private static void stacks(State s, Client c, @Nullable CrapsSync sync, CrapsPub pub, double t) {
        CrapsBeats b = c.beats;
        CrapsPub before = c.before;
        // With no predecessor, no solved roll, or a time past IDLE, the current pool is drawn as
        // it stands.
        if (sync == null || before == null || c.roll == null || t >= b.IDLE) {
            drawStatic(s, pub.stacks(), null);
            return;
        }
        if (t < b.CHIPS) {
            drawStatic(s, before.stacks(), null); // before the chips beat nothing has moved
            return;
        }
        int total = sync.d1() + sync.d2();
        c.arrivingN = 0;
        double[] bank = CrapsBoardGeometry.bank();
        int wave = 0;
        for (CrapsPub.Stack st : before.stacks()) {
            // A stack found in both pools did not change on this roll.
            if (pub.stacks().contains(st)) continue; // unchanged, drawn by drawStatic
            int o = outcome(st.kind(), st.point(), sync.pointBefore(), total);
            double[] at = CrapsBoardGeometry.stack(st.kind(), st.point(), false, st.seat());
            // The rail spot in front of the bet's seat.
            float[] seat = seatSpot(st.seat(), 8);
            double[] railPx = c.railPx;
            // This turns the world x from seatSpot back into board pixels for slide(), with y
            // fixed at rail row 184.
            railPx[0] = (seat[0] - -0.5) / CrapsBoardGeometry.SCALE;
            railPx[1] = 184;
            long amount = st.flat() + st.odds();
            // Outcomes 0 (stays) and 2 (push) both fall to the default branch. Only stacks that
            // differ between the two pools reach this switch.
            switch (o) {
                case -1:
                    // Losers go to the bank, staggered one after another.
                    slide(s, at, bank, amount, t, b.CHIPS + wave++ * CrapsChipBeats.TAKE_STAGGER * b.f, CrapsChipBeats.TAKE_MS * b.f, true);
                    break;
                case 1: {
                    // The payout slides in from the bank beside the bet, then both go to the rail.
                    double[] col = c.col;
                    // The payout column sits 6 px beside the bet.
                    col[0] = at[0] + 6.0;
                    col[1] = at[1];
                    if (t < b.COLLECT) {
                        s.stack(CrapsBoardGeometry.x(at[0]), CrapsBoardGeometry.z(at[1]), amount);
                        // The payout begins sliding in only at the TRAVEL beat. Until COLLECT, the
                        // bet itself stays put.
                        if (t >= b.TRAVEL) slide(s, bank, col, st.flat(), t, b.TRAVEL, CrapsChipBeats.PAY_MS * b.f, false);
                    } else {
                        slide(s, at, railPx, amount, t, b.COLLECT, CrapsChipBeats.COLLECT_MS * b.f, true);
                        // The payout follows the bet to the rail one collect-stagger later.
                        slide(s, col, railPx, st.flat(), t, b.COLLECT + CrapsChipBeats.COLLECT_STAGGER * b.f, CrapsChipBeats.COLLECT_MS * b.f, true);
                    }
                    break;
                }
                case 3: {
                    double[] to = CrapsBoardGeometry.stack(st.kind(), total, false, st.seat());
                    double p = clamp01((t - b.TRAVEL) / (CrapsChipBeats.TRAVEL_MS * b.f));
                    // Once p reaches 1, the moving copy stops drawing. From then the stack appears
                    // through drawStatic.
                    if (p < 1) {
                        double e = Ease.IN_OUT_CUBIC.apply(p);
                        s.stack(CrapsBoardGeometry.x(at[0] + (to[0] - at[0]) * e), CrapsBoardGeometry.z(at[1] + (to[1] - at[1]) * e), amount);
                    }
                    // Keeps the static pass from drawing it at its destination while it is still moving.
                    c.arriving(st.seat(), st.kind(), total);
                    break;
                }
                default:
                    // Everything else goes back to the player's rail.
                    slide(s, at, railPx, amount, t, b.TRAVEL, CrapsChipBeats.PUSH_MS * b.f, true);
                    break;
            }
        }
        // Travelling come stacks are skipped only until the last one can have arrived at TRAVEL +
        // TRAVEL_MS * f. From then on each is drawn from pub at its new number, and the moving
        // copy in the loop has stopped drawing at p = 1.
        drawStatic(s, pub.stacks(), c.arrivingN == 0 || t >= b.TRAVEL + CrapsChipBeats.TRAVEL_MS * b.f ? null : c);
    }

    /// Draws each stack at rest, flat and odds, skipping those {@code skip} still has travelling.
    private static void drawStatic(State s, List<CrapsPub.Stack> stacks, @Nullable Client skip) {
        for (CrapsPub.Stack st : stacks) {
            if (skip != null && skip.isArriving(st.seat(), st.kind(), st.point())) continue;
            double[] p = CrapsBoardGeometry.stack(st.kind(), st.point(), false, st.seat());
            s.stack(CrapsBoardGeometry.x(p[0]), CrapsBoardGeometry.z(p[1]), st.flat());
            if (st.odds() > 0) {
                double[] o = CrapsBoardGeometry.stack(st.kind(), st.point(), true, st.seat());
                s.stack(CrapsBoardGeometry.x(o[0]), CrapsBoardGeometry.z(o[1]), st.odds());
            }
        }
    }

    private static void slide(State s, double[] a, double[] b, long amount, double t, double start, double dur, boolean goneAfter) {
        double p = clamp01((t - start) / dur);
        // A stack marked goneAfter vanishes at its destination; any other stack stays drawn there.
        if (p >= 1 && goneAfter) return;
        double e = Ease.IN_OUT_CUBIC.apply(p);
        // A stack marked goneAfter fades to 0.6 alpha over the last 15% of its slide.
        s.stack(CrapsBoardGeometry.x(a[0] + (b[0] - a[0]) * e), CrapsBoardGeometry.z(a[1] + (b[1] - a[1]) * e), amount, p > 0.85 && goneAfter ? 0.6f : 1, 0);
    }

    private static double clamp01(double v) {
        return Math.max(0, Math.min(1, v));
    }

    /// Dealer-side groove along the rail of the {@link FeltFrame}, converted to design space.
    private static void groove(State s) {
        FeltFrame f = s.frame;
        s.groove = s.full && f != null && !f.compact();
        if (!s.groove) return;
        // The groove is inset 0.25 from each end of the frame. It runs centred on the rail just
        // past the felt's +z edge.
        float x0 = (float) (f.cx() - f.w() / 2 + 0.25);
        float x1 = (float) (f.cx() + f.w() / 2 - 0.25);
        float zc = (float) (f.cz() + f.d() / 2 + f.rail() / 2);
        // This half-width makes the groove 56% of the rail's width.
        float hw = (float) (f.rail() * 0.28);
        float y = 0.97025f;
        s.grooveX0 = s.designX(x0);
        s.grooveX1 = s.designX(x1);
        s.grooveZ0 = s.designZ(zc - hw);
        s.grooveZ1 = s.designZ(zc + hw);
        s.grooveY = s.designY(y);
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        super.submit(s, pose, out, camera);
        // The super call runs first, so the base board still draws when the print is off or the
        // board is not visible.
        if (!s.print || !s.visibleBoard()) return;
        int light = s.lightCoords;
        int felt = s.feltLight;

        pose.pushPose();
        feltPose(pose, s);

        // The print sits on the felt top.
        float y = 1.017125f;
        float x0 = CrapsBoardGeometry.x(0.0);
        float z0 = CrapsBoardGeometry.z(0.0);
        float x1 = CrapsBoardGeometry.x(CrapsBoardGeometry.PRINT_W);
        float z1 = CrapsBoardGeometry.z(CrapsBoardGeometry.PRINT_H);
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(PRINT), (p, vc) -> WorldQuads.topRect(p, vc, x0, z0, x1, z1,
                y, 0, 0, CrapsBoardGeometry.PRINT_W, CrapsBoardGeometry.PRINT_H, CrapsBoardGeometry.PRINT_W, CrapsBoardGeometry.PRINT_H, 0xffffffff, felt));

        // ---- backboard ----------------------------------------------------------------------
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(WALL), (p, vc) -> wall(p, vc, y, light));

        // Wall-hit flashes on the wall's front face.
        if (s.flashA[0] > 0 || s.flashA[1] > 0) {
            out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(WALL), (p, vc) -> flashes(p, vc, s, y));
        }

        // Dealer-side groove.
        if (s.groove) {
            float gx0 = s.grooveX0, gx1 = s.grooveX1, gz0 = s.grooveZ0, gz1 = s.grooveZ1, gy = s.grooveY;
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(WALL), (p, vc) -> WorldQuads.topRect(p, vc, gx0, gz0,
                    gx1, gz1, gy, 32, 12, 16, 4, 64, 16, 0xffffffff, light));
        }

        // ---- puck -----------------------------------------------------------------------------------------------------------------------------------
        pose.pushPose();
        // The puck rides 0.006 above the print.
        pose.translate(s.puckX, y + 0.006f + s.puckY, s.puckZ); // lifts while it moves
        if (s.puckFlip > 0 && s.puckFlip < 1) {
            // Half turn about a horizontal axis perpendicular to the move.
            float ang = (float) Math.toRadians(180 * s.puckFlip);
            // The axis (-dirZ, 0, dirX) is horizontal and at a right angle to the heading.
            pose.rotateAround(new Quaternionf().rotateAxis(ang, -s.puckDirZ, 0, s.puckDirX), 0, 0, 0);
        }
        // Each face picks the on or off side of the texture.
        boolean turned = s.puckFlip >= 1;
        // The top shows the starting side until the flip completes. The bottom always shows the
        // other side, so it faces up mid-turn.
        boolean topOn = turned ? s.puckToOn : s.puckFromOn;
        boolean botOn = !topOn;
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(PUCK), (p, vc) -> puckDisc(p, vc, topOn, botOn, light));
        pose.popPose();

        // ---- dice -----------------------------------------------------------------------------------------------------------------------------------------------------
        if (s.dice) {
            for (int d = 0; d < 2; d++) {
                if (s.shadows) DiceWorldDraw.shadow(pose, out, s.die[d], H, y, light);
                DiceWorldDraw.die(pose, out, s.die[d], H, y, light);
            }
        }

        // ---- stick -------------------------------------------------------------------------------
        if (s.stick) {
            float sx = s.stickX, sz = s.stickZ;
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(WALL), (p, vc) -> dowel(p, vc, 0.5f, y + 0.32f, z0 - 0.35f,
                    sx, y + 0.012f, sz, 0.007f, light));
        }
        pose.popPose();
    }

    /// The back wall: a front face and top cap per 16 px segment, plus the two tinted end faces.
    private static void wall(PoseStack.Pose p, VertexConsumer vc, float y, int light) {
        var w = CrapsBoardGeometry.WALL;
        float zf = CrapsBoardGeometry.z(w.bottom());
        float zb = CrapsBoardGeometry.z(w.y()) - 0.01f;
        float top = y + 0.03f;
        // Each segment is 16 px wide, except the last, which may be narrower. UVs scale by tw / 64
        // against the 64 px texture.
        for (int px = w.x(); px < w.right(); px += 16) {
            int tw = Math.min(16, w.right() - px);
            float a = CrapsBoardGeometry.x(px);
            float b = CrapsBoardGeometry.x(px + tw);
            WorldQuads.vertex(p, vc, a, top, zf, 0, 0, 0xffffffff, light, 0, 0, 1);
            WorldQuads.vertex(p, vc, a, y, zf, 0, 0.5f, 0xffffffff, light, 0, 0, 1);
            WorldQuads.vertex(p, vc, b, y, zf, tw / 64f, 0.5f, 0xffffffff, light, 0, 0, 1);
            WorldQuads.vertex(p, vc, b, top, zf, tw / 64f, 0, 0xffffffff, light, 0, 0, 1);
            WorldQuads.topRect(p, vc, a, zb, b, zf, top, 0, 8, tw, 4, 64, 16, 0xffffffff, light);
        }
        // End faces (-x/+x).
        float xa = CrapsBoardGeometry.x(w.x());
        float xb = CrapsBoardGeometry.x(w.right());
        WorldQuads.vertex(p, vc, xa, top, zb, 0, 0.5f, 0xffb0b0b0, light, -1, 0, 0);
        WorldQuads.vertex(p, vc, xa, y, zb, 0, 0.75f, 0xffb0b0b0, light, -1, 0, 0);
        WorldQuads.vertex(p, vc, xa, y, zf, 6 / 64f, 0.75f, 0xffb0b0b0, light, -1, 0, 0);
        WorldQuads.vertex(p, vc, xa, top, zf, 6 / 64f, 0.5f, 0xffb0b0b0, light, -1, 0, 0);
        WorldQuads.vertex(p, vc, xb, top, zf, 0, 0.5f, 0xffb0b0b0, light, 1, 0, 0);
        WorldQuads.vertex(p, vc, xb, y, zf, 0, 0.75f, 0xffb0b0b0, light, 1, 0, 0);
        WorldQuads.vertex(p, vc, xb, y, zb, 6 / 64f, 0.75f, 0xffb0b0b0, light, 1, 0, 0);
        WorldQuads.vertex(p, vc, xb, top, zb, 6 / 64f, 0.5f, 0xffb0b0b0, light, 1, 0, 0);
    }

    /// Wall-hit flashes just in front of the wall's front face, at full brightness.
    private static void flashes(PoseStack.Pose p, VertexConsumer vc, State s, float y) {
        // The 0.0015 offset in front of the face keeps the flash from z-fighting with the wall.
        float zf = CrapsBoardGeometry.z(CrapsBoardGeometry.WALL.bottom()) + 0.0015f;
        float top = y + 0.03f;
        float half = 1f / 64;
        for (int i = 0; i < 2; i++) {
            if (s.flashA[i] <= 0) continue;
            int a = Math.round(255 * s.flashA[i]);
            // Frames are 16 px wide in the 64 px texture, so u / 64 selects the hit frame or the
            // fade frame.
            int u = s.flashHit[i] ? 0 : 16; // 0..16 the hit frame, 16..32 the fade
            float x = s.flashX[i];
            int argb = a << 24 | 0x00ffffff;
            WorldQuads.vertex(p, vc, x - half, top, zf, u / 64f, 0.75f, argb, 0xf000f0, 0, 0, 1);
            WorldQuads.vertex(p, vc, x - half, y, zf, u / 64f, 1, argb, 0xf000f0, 0, 0, 1);
            WorldQuads.vertex(p, vc, x + half, y, zf, (u + 16) / 64f, 1, argb, 0xf000f0, 0, 0, 1);
            WorldQuads.vertex(p, vc, x + half, top, zf, (u + 16) / 64f, 0.75f, argb, 0xf000f0, 0, 0, 1);
        }
    }

    /// The puck as a thin two-sided square; each face picks the on or off half of puck.png.
    private static void puckDisc(PoseStack.Pose p, VertexConsumer vc, boolean topOn, boolean bottomOn, int light) {
        float r = PUCK_R;
        float tu = topOn ? 0 : 16, bu = bottomOn ? 0 : 16; // 0..16 = puck.png on, 16..32 = off
        // The two faces sit ±0.0015 apart, with the bottom wound in reverse so it faces down.
        WorldQuads.vertex(p, vc, -r, 0.0015f, -r, tu / 32f, 0, 0xffffffff, light, 0, 1, 0); // top
        WorldQuads.vertex(p, vc, -r, 0.0015f, r, tu / 32f, 1, 0xffffffff, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, r, 0.0015f, r, (tu + 16) / 32f, 1, 0xffffffff, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, r, 0.0015f, -r, (tu + 16) / 32f, 0, 0xffffffff, light, 0, 1, 0);
        WorldQuads.vertex(p, vc, -r, -0.0015f, r, bu / 32f, 0, 0xffffffff, light, 0, -1, 0); // bottom
        WorldQuads.vertex(p, vc, -r, -0.0015f, -r, bu / 32f, 1, 0xffffffff, light, 0, -1, 0);
        WorldQuads.vertex(p, vc, r, -0.0015f, -r, (bu + 16) / 32f, 1, 0xffffffff, light, 0, -1, 0);
        WorldQuads.vertex(p, vc, r, -0.0015f, r, (bu + 16) / 32f, 0, 0xffffffff, light, 0, -1, 0);
    }

    /// A stick between two points, drawn as two crossed double-sided quads of half-width {@code r}.
    private static void dowel(PoseStack.Pose p, VertexConsumer vc, float ax, float ay, float az, float bx, float by,
                              float bz, float r, int light) {
        float dx = bx - ax;
        float dy = by - ay;
        float dz = bz - az;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A stick too short to have a direction is not drawn.
        if (len < 1e-4f) return;
        dx /= len;
        dy /= len;
        dz /= len; // stick axis

        // Two perpendicular offsets for the two crossed quads.
        float hx = -dz, hz = dx; // horizontal perpendicular (cross with +y)
        float hl = (float) Math.sqrt(hx * hx + hz * hz);
        // A vertical stick has no horizontal perpendicular, so +x is used instead.
        if (hl < 1e-4f) {
            hx = 1;
            hz = 0;
            hl = 1;
        }
        hx = hx / hl * r;
        hz = hz / hl * r;
        float vx = dy * hz, vy = dz * hx - dx * hz, vz = -dy * hx; // second perpendicular (axis cross horizontal)
        float vl = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (vl < 1e-6f) return;
        vx = vx / vl * r;
        vy = vy / vl * r;
        vz = vz / vl * r;

        float[][] sides = {{hx, 0, hz}, {vx, vy, vz}};
        for (float[] o : sides) {
            for (int w = 0; w < 2; w++) {
                // Each quad is emitted twice, with the second winding reversed, so it shows from
                // both sides.
                float sg = w == 0 ? 1 : -1;
                WorldQuads.vertex(p, vc, ax - o[0] * sg, ay - o[1] * sg, az - o[2] * sg, 0.75f, 0.75f, 0xffffffff, light, 0, 1, 0);
                WorldQuads.vertex(p, vc, bx - o[0] * sg, by - o[1] * sg, bz - o[2] * sg, 0.75f, 1, 0xffffffff, light, 0, 1, 0);
                WorldQuads.vertex(p, vc, bx + o[0] * sg, by + o[1] * sg, bz + o[2] * sg, 1, 1, 0xffffffff, light, 0, 1, 0);
                WorldQuads.vertex(p, vc, ax + o[0] * sg, ay + o[1] * sg, az + o[2] * sg, 1, 0.75f, 0xffffffff, light, 0, 1, 0);
            }
        }
    }

    // ---- probe --------------------------------------------------------------------------------------
    // The table at probePos reports its drawn dice state for tests.
    public static volatile @Nullable BlockPos probePos;
    /**
     * This stays -1 until the table at probePos has filled a frame.
     */
    public static volatile int probeDice = -1;
    public static final int[] probeFaces = new int[2];
    public static volatile boolean probeAboveFelt;

    private static void probe(CrapsTableBlockEntity be, State s) {
        if (!be.getBlockPos().equals(probePos)) return;
        probeDice = s.dice ? 1 : 0;
        boolean above = true;
        for (int d = 0; d < 2; d++) {
            probeFaces[d] = CubeGroup.faceUp(s.die[d].q);
            // A die counts as above the felt when its centre is at least its support height and
            // its lowest point is no lower than -0.02.
            above &= s.die[d].zc + 1e-9 >= Quat.support(s.die[d].q) && s.die[d].zLow >= -0.02;
        }
        probeAboveFelt = above;
    }

    /// Test access to the package-private render state.
    public static boolean diceDrawn(State s) {
        return s.dice;
    }

    public static DieSample die(State s, int d) {
        return s.die[d];
    }
}
