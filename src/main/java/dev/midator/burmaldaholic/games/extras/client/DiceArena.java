package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.fx.motion.MotionFx;
import dev.midator.burmaldaholic.client.fx.motion.SnapDraw;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceAudio;
import dev.midator.burmaldaholic.client.table.fx.dice.DiceDraw;
import dev.midator.burmaldaholic.client.table.fx.dice.DieAtlas;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.anim.SeedMix;
import dev.midator.burmaldaholic.core.anim.dice.CubeGroup;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DiceRollCache;
import dev.midator.burmaldaholic.core.anim.dice.DiceSolver;
import dev.midator.burmaldaholic.core.anim.dice.DiceTray;
import dev.midator.burmaldaholic.core.anim.dice.DieAtlasTable;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.anim.dice.Quat;
import dev.midator.burmaldaholic.core.anim.dice.Shake;
import dev.midator.burmaldaholic.core.anim.dice.ThrowSpec;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.MotionRng;
import dev.midator.burmaldaholic.core.anim.motion.Oscillation;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;
import dev.midator.burmaldaholic.core.anim.motion.StageMap;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.extras.present.DiceStage;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The dice-duel arena layer: dice, cups, pips, plaques and particles
 * drawn over the table.
 *
 * <p>Positions project through {@link StageMap} profiles and snap to the
 * integer GUI scale at the draw site ({@link SnapDraw}) so the pixel
 * aesthetic holds. Rolls are solved once per Show and cached.
 */
final class DiceArena {

  /** Die size in stage px. */
  static final int CELL = 32;
  /** Atlas frame edge for the die size. */
  static final int FRAME = DieAtlasTable.FRAME[DieAtlasTable.cellIndex(CELL)];
  /** Die half-edge in bind units. */
  static final double HP = 15.0;
  /** Pixel scale of the sprite art. */
  static final double PX = 16;

  // ===== arena geometry (in-game overlay layout) =====

  /** Left-lane projection; the right lane mirrors it in PvP. */
  static final StageMap LEFT = StageMap.of(0, 0, 16.0, 16, 14.4);
  static final StageMap MIRROR = LEFT.mirrored(45.0 / 2);

  /** Cup plate top-left and art size. */
  static final int CUP = 40, CUP_X = 8, CUP_Y = 38;

  /**
   * Maps cup.frame(ms) (0..9) to a row of the 40×240 cup sheet; entries must stay in 0..5, six 40
   * px frames.
   */
  private static final int[] CUP_FRAME = {0, 1, 1, 2, 2, 3, 4, 5, 5, 0};

  /** Left lane band, outlined by the winner glow. */
  static final int LANE_X0 = 40, LANE_X1 = 163, LANE_Y0 = 58, LANE_Y1 = 114;
  /** Drop plaque box and y. */
  static final int PLAQUE_W = 32, PLAQUE_H = 24, PLAQUE_Y = 113;
  /** Pot chip stack centre. */
  static final int POT_X = 180, POT_Y = 126;

  private static final Identifier CUP_TEX =
      TableGfx.spriteFile("extras/dice_duel_cup");
  private static final Identifier GLINT =
      TableGfx.sprite("core/dice/rest_glint_32");
  private static final Identifier DUST =
      TableGfx.spriteFile("core/dice/dust");
  private static final Identifier SPARK =
      TableGfx.spriteFile("core/dice/spark");

  /** Screen-y shear of a pip per unit of its rotated z. */
  private static final double KAPPA = 0.22;

  private static final int GOLD = 0xFFFFC83C;
  private static final int GOLD_HI = 0xFFFFF0A0;
  private static final int GOLD_RIM = 0xFFC88A1C;
  static final int DIM = 0xFF9A90A8;
  static final double AFTER_OMEGA = 13.0;
  static final double AFTER_ALPHA = 0.2;

  // ===== caches and scratch =====

  private final DiceRollCache cache = new DiceRollCache(16);
  private final DiceDraw.Scratch scratch = new DiceDraw.Scratch();
  private final DieSample s = new DieSample();
  private final DuelTimeline.Cup[] cups = new DuelTimeline.Cup[2];
  private final DieSample t = new DieSample();
  private final double[] vq = new double[4];
  private final double[] yawQ = new double[4];
  private final double[] pt = new double[3];

  /** Per-order audio players for roll events and cup rattles. */
  private final DiceAudio[] audio = {DiceAudio.gui(), DiceAudio.gui().volume(0.8)};
  private final DiceAudio[] rattleAudio = {DiceAudio.gui(), DiceAudio.gui().volume(0.7)};
  /**
   * Event cursors for the mounted Show and round, rebuilt when either changes.
   */
  private EventCursor[] cursors = new EventCursor[2];
  private EventCursor[] rattles = new EventCursor[2];
  private Show cursorShow;
  private int cursorRound = -1;
  /**
   * End of the current waiting-rattle window; NaN until the first mount.
   */
  private double rattleUntil = Double.NaN;
  static final int EDGE = 30;

  /** Per-Show precomputed animation data. */
  static final class Show {
    final int seq, seed;
    final boolean pvp;
    final long start;
    final int me;
    final List<int[][]> rounds;
    final String outcome;
    final long net;
    final boolean pawn;

    final DiceRoll[][] rolls;
    final StageMap[] maps = new StageMap[2];
    final Shake[] shakes = new Shake[2];
    /** Shake offset ahead of the round clock; NaN outside PvP. */
    double offset;
    /** Per-roll "cup occluding the die" cutoff (ms to draw behind), NaN = not yet computed. */
    final double[][][] emerge;

    Show(int seq, int seed, boolean pvp, long start, int me,
        List<int[][]> rounds, String outcome, long net, boolean pawn,
        DiceRollCache cache) {
      this.seq = seq;
      this.seed = seed;
      this.pvp = pvp;
      this.start = start;
      this.me = me;
      this.rounds = List.copyOf(rounds);
      this.outcome = outcome;
      this.net = net;
      this.pawn = pawn;
      // A NaN offset also disables the dice, cups' timelines and roll sounds in draw() and
      // sounds(); only PvP Shows animate here.
      this.offset = pvp ? DuelTimeline.SHAKE_LEAD : Double.NaN;
      final int n = this.rounds.size();
      rolls = new DiceRoll[n][2];
      emerge = new double[n][2][2];
      for (int ri = 0; ri < n; ri++) {
        final int[][] rd = this.rounds.get(ri);
        for (int order = 0; order < 2; order++) {
          // In PvP, row 0 is always the viewer's own side (me) and row 1 the opponent; otherwise
          // the row is the side.
          final int side = pvp ? (order == 0 ? me : 1 - me) : order;
          // PvP solves both rows on the left tray and draws row 1 through MIRROR; otherwise row 1
          // gets the right tray and the unmirrored LEFT map.
          final DiceTray.Side lane =
              pvp || order == 0 ? DiceTray.Side.LEFT : DiceTray.Side.RIGHT;
          final int rs = DuelTimeline.rollSeed(seed, ri, side);
          // Only the solve is clamped to 1..6; faces() and total() still return the raw round data
          // used for pips and plaques.
          final int[] faces = {clamp(rd[order][0]), clamp(rd[order][1])};
          // The cache key and the solve both use size tier 1200.
          final var tray = DiceTray.duelLane(lane);
          final long key = DiceRollCache.key(
              seq * 4 + ri, lane.ordinal() * 2 + side, rs, faces, 1200, tray);
          // The supplier runs only on a cache miss, so rebuilding a Show for the same throw reuses
          // the solved roll.
          rolls[ri][order] = cache.get(key, () ->
              DiceSolver.solve(tray, ThrowSpec.cup(lane), rs,
                  faces, 1200));
          emerge[ri][order][0] = Double.NaN;
          emerge[ri][order][1] = Double.NaN;
        }
      }
      maps[0] = LEFT;
      maps[1] = pvp ? MIRROR : LEFT;
      for (int order = 0; order < 2; order++) {
        final int side = pvp ? (order == 0 ? me : 1 - me) : order;
        // Seeded by side rather than row, so a player's cup shake is the same whichever row they
        // occupy.
        shakes[order] = Shake.of(SeedMix.mix(seed, 0x435550, side),
            order == 1);
      }
    }

    int roundCount() {
      return rounds.size();
    }

    boolean last(int ri) {
      return ri >= rounds.size() - 1;
    }

    int[] faces(int ri, int order) {
      return rounds.get(ri)[order];
    }

    int total(int ri, int order) {
      final int[] f = faces(ri, order);
      return f[0] + f[1];
    }

    /**
     * Returns the winning row: 0 for "win", 1 for "lose" and "house_tie", -1 for any other
     * outcome, including refunds and pushes.
     */
    int winner() {
      return switch (outcome) {
        case "win" -> 0;
        case "lose", "house_tie" -> 1;
        default -> -1;
      };
    }

    /**
     * Round-relative time at which both dice of this roll are at rest.
     */
    double land(int ri, int order) {
      return DuelTimeline.throwAt(0, order) + rolls[ri][order].restMs();
    }

    DuelTimeline.Cup cup(int ri, int order) {
      // Without an offset the wind-up never begins, leaving the cup idle.
      final double windUp = Double.isNaN(offset) ? Double.POSITIVE_INFINITY
          : DuelTimeline.windUp(order, offset);
      return new DuelTimeline.Cup(shakes[order], windUp,
          rolls[ri][order].releaseMs(1));
    }
  }

  DiceRollCache cache() {
    return cache;
  }

  private static int clamp(int f) {
    return Math.max(1, Math.min(6, f));
  }

  // ===== frame draw =====

  record Frame(DiceStage stage, Font font, boolean reduced, long nowMs) {
  }

  /**
   * Inside this method t is the show clock parameter and shadows the DieSample scratch field; rt
   * is the clock relative to the current round's start.
   */
  void draw(GuiGraphicsExtractor g, Frame f, Show show, double t,
      double waitShakeMs, Show prev, double prevSweep, String theme) {
    final int n = f.stage().n();
    final boolean reduced = f.reduced();
    final int ri = show == null ? 0 : DuelTimeline.roundAt(t, show.roundCount());
    final double rt = show == null ? -1 : t - DuelTimeline.roundStart(ri);
    final boolean last = show != null && show.last(ri);
    // 2230 ms into a round is the compare moment; 2380 starts the outcome, 2580 the sweep of
    // non-final dice, and all verdict effects key off these.
    final boolean compared = show != null && rt >= 2230.0;
    final int winner = show != null && last && compared ? show.winner() : -1;
    final boolean houseTie = show != null && last && compared
        && "house_tie".equals(show.outcome);
    // Counts from the stamp impact (2230 + 91 ms), so the shake starts only when the stamp lands.
    final double stampT = houseTie ? rt - 2230.0
        - stampImpact() : -1;
    // half moves only the right half of the arena and the order-1 cup, dice, particles and plaque;
    // the left side stays still.
    final double half = stampT >= 0 && !reduced && MotionFx.shake("dice_stamp")
        ? PixelSnap.snap(Oscillation.shake(2, 60, 22, stampT), n) : 0;

    // 1. background arena + winner lane glow.
    arena(g, theme, half, n);
    if (winner >= 0) {
      laneGlow(g, winner, rt - 2230.0, reduced);
    }
    vs(g, show, ri, rt, winner, compared && last);

    // 2. cup states for this round.
    final double shakeMs = show != null && !Double.isNaN(show.offset)
        ? rt + show.offset : waitShakeMs;
    final DuelTimeline.Cup[] cups = this.cups;
    for (int order = 0; order < 2; order++) {
      // The array is reused between frames, so stale cups are cleared first; null means the idle
      // cup below.
      cups[order] = null;
      if (show == null || Double.isNaN(show.offset)) {
        continue;
      }
      cups[order] = show.cup(ri, order);
    }

    // 2b. the previous show's dice, sliding off the field. Shadows now,
    // faces after this round's hidden dice; both stay under the cups.
    if (prev != null && !Double.isNaN(prevSweep)) {
      drawSwept(g, prev, prevSweep, n, reduced, true);
    }

    if (show != null && !Double.isNaN(show.offset)) {
      // 3a. shadow pass — under the cups, so the bottoming-out lid
      // covers it too.
      for (int order = 0; order < 2; order++) {
        for (int d = 0; d < 2; d++) {
          die(g, f, show, ri, order, d, rt, winner, half, Pass.SHADOW);
        }
      }
      // 3b. die bodies that are behind the rising lid (its early frames).
      for (int order = 0; order < 2; order++) {
        for (int d = 0; d < 2; d++) {
          die(g, f, show, ri, order, d, rt, winner, half, Pass.BEHIND);
        }
      }
    }
    if (prev != null && !Double.isNaN(prevSweep)) {
      drawSwept(g, prev, prevSweep, n, reduced, false);
    }

    // 4. both cups: the bottoming-out lid occludes whatever has slid
    // under it (fresh and, above, swept dice both).
    for (int order = 0; order < 2; order++) {
      final Shake shake = show != null ? show.shakes[order]
          : Shake.of(order, order == 1);
      final var cup = cups[order] != null ? cups[order]
          : new DuelTimeline.Cup(shake, Double.POSITIVE_INFINITY, 0);
      final double ms = Double.isNaN(shakeMs) ? 0 : shakeMs;
      // Reduced motion freezes the cup at its ms-0 pose; a NaN clock also maps to 0.
      cup(g, order, cup, reduced ? 0 : ms, n, order == 1 ? half : 0);
    }

    if (show == null || Double.isNaN(show.offset)) {
      return;
    }
    // 5. face pass: per-die depth sort so dice sliding toward each other
    // cross cleanly. Closer to the viewer = rendered on top.
    final int[] ord = depthOrder(show, ri, rt);
    for (int idx : ord) {
      // Each die id packs the row in bit 1 and the die in bit 0 (id 3 is order 1, die 1).
      die(g, f, show, ri, idx >> 1, idx & 1, rt, winner, half, Pass.FRONT);
    }
    // 6. particles + plaques + verdict layer + finisher.
    for (int order = 0; order < 2; order++) {
      particles(g, show, ri, order, rt, reduced, n, order == 1 ? half : 0);
    }
    for (int order = 0; order < 2; order++) {
      plaque(g, f, show, ri, order, rt, winner, order == 1 ? half : 0);
    }
    if (houseTie) {
      stamp(g, rt - 2230.0, reduced, n);
    }
    if (!last && compared && rt < 2830.0) {
      tieBanner(g, f, ri, show.roundCount(),
          rt - 2230.0);
    }
    if (last) {
      chips(g, show, rt, reduced);
    } else if (rt < 2230.0) {
      ChipStack.draw(g, Box.centredAt(POT_X, POT_Y, 16, 16),
          Math.max(1L, Math.abs(show.net)));
    }
  }

  // ===== arena + cups =====

  private void arena(GuiGraphicsExtractor g, String theme, double half,
      int n) {
    final Identifier tex =
        TableGfx.sheet("extras/dice_duel_arena_" + theme);
    if (half == 0) {
      // No shake: the whole 360×140 sheet in one blit.
      TableGfx.region(g, tex, 360, 140, 0, 0, 360, 140, 0, 0, -1);
      return;
    }
    // Shaking: split the sheet at the seam and blit the right half with
    // the fractional offset.
    final int h = 180;
    TableGfx.region(g, tex, 360, 140, 0, 0, h, 140, 0, 0, -1);
    // The right half starts at x 180 and is offset by half with sub-pixel snapping to the GUI
    // scale.
    SnapDraw.regionF(g, tex, 360, 140, h, 0, h, 140, h + half, 0, -1, n);
  }

  /** Winner's lane border glow that fades in over ~200 ms post-compare. */
  private void laneGlow(GuiGraphicsExtractor g, int order, double since,
      boolean reduced) {
    if (since < 0) {
      return;
    }
    final double in = Math.min(1.0, since / 200.0);
    final double pulse = reduced || !MotionFx.motion("dice_lane_glow") ? 0.75
        : 0.6 + 0.3 * Math.sin(since / 1000.0 * Math.PI * 2.0 * 1.2);
    // Example: since 100 ms with a static pulse gives in 0.5 and a = round(255 × 0.375) = 96.
    final int a = (int) Math.round(255 * in * pulse);
    final int c = (a << 24) | 0xFFC83C;
    // The right lane sits 156 px to the right: x 196..319.
    final int x0 = order == 0 ? LANE_X0 : LANE_X0 + 156;
    final int x1 = order == 0 ? LANE_X1 : LANE_X1 + 156;
    // fill's right and bottom edges are exclusive, hence the +1 on the 1 px borders.
    g.fill(x0, LANE_Y0, x1 + 1, LANE_Y0 + 1, c);
    g.fill(x0, LANE_Y1, x1 + 1, LANE_Y1 + 1, c);
    g.fill(x0, LANE_Y0 + 1, x0 + 1, LANE_Y1, c);
    g.fill(x1, LANE_Y0 + 1, x1 + 1, LANE_Y1, c);
    // The interior gets 16% of the border alpha.
    final int soft = ((int) Math.round(a * 0.16) << 24) | 0xFFC83C;
    g.fill(x0 + 1, LANE_Y0 + 1, x1, LANE_Y1, soft);
  }

  /** Centre VS badge: leans toward the winner, or briefly toward a lane
      on a kind-4 roll event. */
  private void vs(GuiGraphicsExtractor g, Show show, int ri, double rt,
      int winner, boolean final_) {
    int frame = 0;
    if (final_ && winner >= 0) {
      // Left winner shows frame 2, right winner frame 1.
      frame = winner == 0 ? 2 : 1;
    } else if (show != null && !Double.isNaN(show.offset)) {
      for (int order = 0; order < 2; order++) {
        final double rollMs = rt - DuelTimeline.throwAt(0, order);
        for (MotionEvent e : show.rolls[ri][order].events()) {
          if (e.kind() == 4) {
            final double age = rollMs - e.tMs();
            if (age >= 0 && age < 120) {
              // Later matching events overwrite earlier ones and row 1 is scanned last, so it wins
              // when both rows have a recent kind-4 event.
              final boolean fromLeft = show.maps[order].x(e.x()) < 180;
              frame = fromLeft ? 1 : 2;
            }
          }
        }
      }
    }
    TableGfx.frame(g, "extras/dice_duel_vs", 32, 32, 3, frame, 164, 54, -1);
  }

  private void cup(GuiGraphicsExtractor g, int order,
      DuelTimeline.Cup cup, double ms, int n, double half) {
    final int frame = CUP_FRAME[cup.frame(ms)];
    final double dx = cup.offsetX(ms);
    final double lift = cup.lift(ms);
    final double x = order == 0 ? CUP_X + dx : 312 + dx + half;
    final double y = CUP_Y - lift;
    g.pose().pushMatrix();
    g.pose().translate(PixelSnap.snapF(x, n), PixelSnap.snapF(y, n));
    if (order == 0) {
      TableGfx.region(g, CUP_TEX, 40, 240, 0, frame * 40, 40, 40, 0, 0, -1);
    } else {
      TableGfx.regionMirrored(g, CUP_TEX, 40, 240, 0, frame * 40, 40, 40, 0, 0);
    }
    g.pose().popMatrix();
  }

  // ===== dice =====

  /** True when a die centred at (cx, cy) overlaps the cup's area. */
  private static boolean overlapsCup(int order, double cx, double cy) {
    final double x0 = order == 0 ? CUP_X : 312;
    // The die box (±15 x, ±19 y) is tested against the cup art inset 3 px at the sides and 4 px at
    // the top, down to CUP_Y + 38.
    return cx + 15 > x0 + 3 && cx - 15 < x0 + CUP - 3
        && cy + 19 > CUP_Y + 4 && cy - 19 < CUP_Y + 38;
  }

  /** Roll time from which die (order, d) is drawn in front of the cup. */
  private double emerge(Show show, int ri, int order, int d) {
    final double v = show.emerge[ri][order][d];
    if (!Double.isNaN(v)) {
      return v;
    }
    final DiceRoll roll = show.rolls[ri][order];
    final double rel = roll.releaseMs(d);
    double out = rel;
    // Scan 400 ms past release in 4 ms steps for the first sample clear
    // of the cup; otherwise keep the last released sample time.
    for (double ms = rel; ms <= rel + 400; ms += 4) {
      roll.sample(d, ms, t);
      if (t.phase != 0) {
        final double cx = show.maps[order].x(t.x);
        final double cy = show.maps[order].y(t.y)
            - show.maps[order].lift(t.zc);
        // Records every released sample, so a die that never clears the cup within 400 ms stays
        // behind it until the last released sample time, and one never released keeps the release
        // time.
        out = ms;
        if (!overlapsCup(order, cx, cy)) {
          break;
        }
      }
    }
    show.emerge[ri][order][d] = out;
    return out;
  }

  private enum Pass { SHADOW, BEHIND, FRONT }

  /** Face-pass draw order: the four die ids sorted by the sim's y, so
      dice converging in the lane cross cleanly; insertion sort on 4. */
  private int[] depthOrder(Show show, int ri, double rt) {
    final int[] idx = {0, 1, 2, 3};
    final double[] y = new double[4];
    for (int i = 0; i < 4; i++) {
      final int order = i >> 1;
      show.rolls[ri][order].sample(i & 1,
          rt - DuelTimeline.throwAt(0, order), t);
      y[i] = t.y;
    }
    for (int i = 1; i < 4; i++) {
      final int v = idx[i];
      int j = i - 1;
      // Stable insertion sort by simulated y, ascending: the smallest y is drawn first and lands
      // underneath, and equal y keeps the id order 0..3 so ties never flicker between frames.
      while (j >= 0 && y[idx[j]] > y[v]) {
        idx[j + 1] = idx[j--];
      }
      idx[j + 1] = v;
    }
    return idx;
  }

  private void die(GuiGraphicsExtractor g, Frame f, Show show, int ri,
      int order, int d, double rt, int winner, double half, Pass pass) {
    final int n = f.stage().n();
    final boolean reduced = f.reduced();
    final DiceRoll roll = show.rolls[ri][order];
    final StageMap map = show.maps[order];
    final double rollMs = rt - DuelTimeline.throwAt(0, order);
    double alpha = 1;
    final boolean last = show.last(ri);

    if (reduced) {
      final double in = rollMs - 300.0;
      if (in < 0) {
        return;
      }
      alpha = Math.min(1.0, in / 150.0);
      // Sampling far past the rest time yields the final resting pose, so reduced mode shows
      // settled dice only, fading in 300..450 ms after the throw.
      roll.sample(d, roll.restTime(d) + 1.0e6, s);
    } else {
      roll.sample(d, rollMs, s);
    }
    if (s.phase == 0) {
      return; // still under the cup
    }
    boolean behind = !reduced
        && rollMs < emerge(show, ri, order, d);
    // Non-final rounds sweep their dice out over 300 ms from 2580 so the next round's throw has a
    // clear field.
    final double sweep = !last && rt >= 2580.0
        ? Math.min(1.0, (rt - 2580.0) / 300.0) : 0;
    if (sweep >= 1.0) {
      return; // swept off the field
    }
    double sx = 0;
    double sy = 0;
    if (sweep > 0) {
      if (reduced) {
        // Reduced: a hard cut — no side-roll, just a fade before the
        // next round's fresh dice appear.
        alpha *= 1.0 - Math.min(1.0, (rt - 2580.0) / 200.0);
      } else {
        // the dice slide out toward their lane's outer edge.
        final double e = Ease.IN_CUBIC.apply(sweep);
        final double cx = map.x(s.x);
        final double tx = order == 0 ? 30 : 330;
        sx = (tx - cx) * e;
        sy = (LANE_Y0 - map.y(s.y) + map.lift(s.zc)) * e
            - 2.0 * Math.sin(Math.PI * sweep) * 1.0;
        // Past the near-side boundary the die is UNDER the climbing cup.
        behind = sweep > 0.55;
      }
    }
    // SHADOW falls through both tests; BEHIND draws only dice still under the cup and FRONT only
    // the rest, so each die body is drawn exactly once per frame.
    if (pass == Pass.BEHIND && !behind || pass == Pass.FRONT && behind) {
      return;
    }

    // Verdict layer for the compared round.
    final double since = rt - 2230.0;
    final boolean compared = last && since >= 0;
    final boolean push = compared && winner < 0
        && !"refund".equals(show.outcome);
    final boolean win = compared && winner == order;
    final boolean lose = compared && winner >= 0 && winner != order;
    final boolean hopper = win && !"house_tie".equals(show.outcome);

    double hop = 0;
    double wiggle = 0;
    if (hopper && !reduced && MotionFx.motion("dice_hop")) {
      final double u = since / 220.0;
      if (u < 1.0) {
        // Parabola peaking at 3 px halfway through the 220 ms hop.
        hop = 12.0 * u * (1.0 - u);
        // Between 35% and 65% of the hop the die yaws ±15°, reversing at the midpoint and mirrored
        // for row 1.
        wiggle = u > 0.35 && u < 0.65 ? (u < 0.5 ? 1 : -1) * (order == 0 ? 1 : -1) : 0;
      }
    }
    double shakeX = 0;
    if (push && !reduced && MotionFx.shake("dice_push")) {
      final double u = since / 160.0;
      if (u < 1.0) {
        // ±1 px square wave: two full cycles over 160 ms.
        shakeX = Math.sin(u * Math.PI * 4) >= 0 ? 1 : -1;
      }
    }
    final double sink = lose
        ? Math.min(1.0, since / 200.0) : 0;

    if (pass == Pass.SHADOW) {
      if (sweep > 0.55) {
        return; // under the climbing cup
      }
      // Copy into t before changing zLow so the hop lifts only the shadow and leaves s intact for
      // the face passes.
      t.set(s);
      // The hop is in stage px; dividing by the map's z scale expresses it in sim height units
      // before the shadow is projected.
      t.zLow += hop / map.zScale();
      final double shadowA = alpha * (1.0 - 0.25 * sink)
          * (sweep > 0 ? 1.0 - sweep : 1.0);
      shadowAt(g, t, map, n, shadowA,
          sx + (order == 1 ? half : 0) + shakeX, sy);
      return;
    }

    // FRONT / BEHIND: the face.
    double[] q = map.isMirrored() ? Quat.mirrorXKeepUp(s.q, vq)
        : Quat.copy(s.q, vq);
    if (wiggle != 0) {
      Quat.axisAngle(0, 0, 1, Math.toRadians(15) * wiggle, yawQ);
      Quat.mul(yawQ, q, vq);
      q = vq;
    }
    final double cx = map.x(s.x) + sx + (order == 1 ? half : 0) + shakeX;
    final double cy = map.y(s.y) - map.lift(s.zc) + sy - hop + sink;
    int tint = 0xFFFFFFFF;
    if (lose) {
      tint = TableGfx.lerp(0xFFFFFFFF, DIM, reduced ? 1.0 : sink);
    }
    // The roll alpha replaces the tint's alpha byte.
    tint = ((int) Math.round(255 * alpha) << 24) | (tint & 0xFFFFFF);

    // Fast-spin after-image: a ghost sampled 14 ms earlier at 0.2 alpha.
    if (!reduced && s.omega > AFTER_OMEGA
        && MotionFx.streak("dice_after_image")) {
      roll.sample(d, rollMs - 14.0, t);
      // yawQ is borrowed as scratch here; by this point any wiggle rotation held in it has already
      // been applied into vq.
      final double[] qb = map.isMirrored() ? Quat.mirrorXKeepUp(t.q, yawQ)
          : t.q;
      final double bx = map.x(t.x) + sx + (order == 1 ? half : 0);
      final double by = map.y(t.y) - map.lift(t.zc) + sy;
      DieAtlas.blit(g, CELL, qb, bx, by, n,
          ((int) Math.round(51 * alpha) << 24) | 0xFFFFFF);
    }

    DieAtlas.blit(g, CELL, q, cx, cy, n, tint);

    // Rest-time overlays (pips, landing glint) — skip while swept.
    if (pass == Pass.FRONT && s.phase == 6 && sweep == 0) {
      restOverlays(g, f, show, ri, order, d, rt, q, cx, cy,
          win, lose, since);
    }
  }

  private void shadowAt(GuiGraphicsExtractor g, DieSample smp, StageMap map,
      int n, double alpha, double dx, double dy) {
    if (alpha <= 0.01) {
      return;
    }
    g.pose().pushMatrix();
    g.pose().translate((float) dx, (float) dy);
    DiceDraw.shadow(g, smp, map, CELL, n, alpha);
    g.pose().popMatrix();
  }

  /** Previous show's final dice sliding off the field.
      {@code shadows=true} — shadows pass;
      {@code false} — face pass. */
  private void drawSwept(GuiGraphicsExtractor g, Show prev, double u,
      int n, boolean reduced, boolean shadows) {
    final int ri = prev.roundCount() - 1;
    for (int order = 0; order < 2; order++) {
      for (int d = 0; d < 2; d++) {
        final DiceRoll roll = prev.rolls[ri][order];
        final StageMap map = prev.maps[order];
        roll.sample(d, roll.restTime(d) + 1.0e6, s);
        final double cx = map.x(s.x);
        final double cy = map.y(s.y) - map.lift(s.zc);
        double alpha = 1;
        double dx = 0;
        double dy = 0;
        if (reduced) {
          alpha = 1 - u;
        } else {
          final double e = Ease.IN_CUBIC.apply(u);
          final double tx = order == 0 ? 30 : 330;
          dx = (tx - cx) * e;
          dy = (LANE_Y0 - cy) * e - 2.0 * Math.sin(Math.PI * u);
          if (u > 0.55) {
            alpha = 0; // under the climbing cup after that
          }
        }
        if (alpha <= 0) {
          continue;
        }
        if (shadows) {
          shadowAt(g, s, map, n, alpha * (1 - u), dx, dy);
        } else {
          final double[] q = map.isMirrored()
              ? Quat.mirrorXKeepUp(s.q, vq) : s.q;
          DieAtlas.blit(g, CELL, q, cx + dx, cy + dy, n,
              ((int) Math.round(255 * alpha) << 24) | 0xFFFFFF);
        }
      }
    }
  }

  // ===== pips =====

  /** Round time at which pip {@code k} of this roll lights. */
  private static double pipAt(Show show, int ri, int order, int k) {
    final int[] f = show.faces(ri, order);
    // Same timing as pipsLit: pip k lights 60 ms + k × pipMs after the roll lands.
    return show.land(ri, order) + 60.0
        + k * DuelTimeline.pipMs(order, f[0] + f[1]);
  }

  /** Pips lit on roll {@code order} at {@code rt}; all at once in
      reduced mode. */
  static int pipsLit(Show show, int ri, int order, double rt,
      boolean reduced) {
    final int[] f = show.faces(ri, order);
    final int all = f[0] + f[1];
    final double land = show.land(ri, order);
    if (rt < land) {
      return 0;
    }
    if (reduced) {
      return all;
    }
    final double since = rt - land - 60.0;
    if (since < 0) {
      return 0;
    }
    return Math.min(all, 1 + (int) Math.floor(
        since / DuelTimeline.pipMs(order, all)));
  }

  /** Pip grid cells (column, row) per face value. */
  static final int[][][] PIP_LAYOUT = {
      null,
      {{1, 1}},
      {{0, 0}, {2, 2}},
      {{0, 0}, {1, 1}, {2, 2}},
      {{0, 0}, {2, 0}, {0, 2}, {2, 2}},
      {{0, 0}, {2, 0}, {1, 1}, {0, 2}, {2, 2}},
      {{0, 0}, {2, 0}, {0, 1}, {2, 1}, {0, 2}, {2, 2}},
  };

  private void restOverlays(GuiGraphicsExtractor g, Frame f, Show show,
      int ri, int order, int d, double rt, double[] q, double cx, double cy,
      boolean win, boolean lose, double sinceCompare) {
    final int n = f.stage().n();
    final boolean reduced = f.reduced();
    final double land = show.land(ri, order);
    final double sinceLand = rt - land;
    if (sinceLand < 0) {
      return;
    }

    // Landing glint, fading over 100 ms.
    if (!reduced && sinceLand < 100.0
        && MotionFx.flash("dice_land_rim")) {
      final double a = 1.0 - sinceLand / 100.0;
      SnapDraw.blitF(g, GLINT, cx - FRAME / 2.0, cy - FRAME / 2.0,
          FRAME, FRAME,
          ((int) Math.round(255 * a) << 24) | 0xFFFFFF, n);
    }

    final int[] faces = show.faces(ri, order);
    final int lit = pipsLit(show, ri, order, rt, reduced);
    // Lit pips fill die 0 first, e.g. faces 3 and 5 with 5 lit give die 0 three and die 1 two.
    final int mine = d == 0 ? Math.min(lit, faces[0])
        : Math.max(0, lit - faces[0]);
    if (mine <= 0) {
      return;
    }

    // Alpha by the compared outcome.
    final boolean compared = show.last(ri)
        && sinceCompare >= 0;
    final double pipAlpha;
    if (compared && lose) {
      pipAlpha = Math.max(0, 0.5 * (1.0
          - sinceCompare / 200.0));
    } else if (compared && win) {
      pipAlpha = reduced ? 1.0
          : 0.85 + 0.15 * Math.sin(sinceCompare / 1000.0 * Math.PI * 2.0 * 1.5);
    } else {
      final double done = pipAt(show, ri, order, faces[0] + faces[1] - 1)
          + 120.0;
      pipAlpha = reduced ? 0.5
          : rt < done ? 1.0
          : Math.max(0.5, 1.0
              - (rt - done) / 300.0 * 0.5);
    }
    if (pipAlpha > 0.01) {
      pips(g, q, faces[d], mine, cx, cy, n, pipAlpha, show, ri, order,
          d, rt, reduced);
    }
  }

  /** Pip grid for an {@code e}-px face: {pip size, margin, middle
      offset, far offset}. {@code big} is the lone pip of face 1. */
  static int[] pipGrid(int e, boolean big) {
    // Example for e = 30: want 6.0, the even candidates 6 and 8 give d = 6, a = round(7.5 - 3) =
    // 5, and the result is {6, 5, 12, 19}; the three 6 px columns start at 5, 12 and 19 with 1 px
    // gaps.
    final double want = e * (big ? 0.36 : 0.2);
    // A pip of the face's parity leaves an integer margin on each side when centred, e.g. a 10 px
    // pip on a 30 px face sits at 10..20.
    int parity = e & 1; // keep snapped sizes on the face's own parity
    int fl = (int) Math.floor(want);
    int d = -1;
    for (int v = fl - 1; v <= fl + 2; v++) {
      if (v >= 2 && (v & 1) == parity
          && (d < 0 || Math.abs(v - want) < Math.abs(d - want))) {
        d = v;
      }
    }
    int a = (int) Math.round(e * 0.25 - d / 2.0);
    // Shrink the margin, then the pips, until the columns fit.
    while (!big && (e - d) / 2.0 - a < d + 1) {
      if (a > 1) a--; else d -= 2;
    }
    return new int[] {d, a, (e - d) / 2, e - d - a};
  }

  /** Face basis (u, v) per face in bind space. */
  static final double[][][] FACE_BASIS = {
      null,
      {{1, 0, 0}, {0, 1, 0}},
      {{-1, 0, 0}, {0, 0, -1}},
      {{0, -1, 0}, {0, 0, -1}},
      {{0, 1, 0}, {0, 0, -1}},
      {{1, 0, 0}, {0, 0, -1}},
      {{1, 0, 0}, {0, -1, 0}},
  };

  /** Projected pip centres of a face under rotation {@code q}. Fills
      {@code out} with (x,y) pairs and the pip size at index 12, and
      returns the count. */
  static int pipCentres(double[] q, int face, double[] out) {
    final boolean big = face == 1;
    final int[] grid = pipGrid(EDGE, big);
    final int d = grid[0];
    final int[][] layout = PIP_LAYOUT[face];
    final int[] nrm = CubeGroup.normal(face);
    final double[][] b = FACE_BASIS[face];
    final double hp = HP;
    final double[] p = new double[3];
    for (int i = 0; i < layout.length; i++) {
      // face-local pip centre in px, then mapped to [-1, 1].
      final double cx = (big ? (EDGE - d) / 2.0
          : grid[1 + layout[i][0]]) + d / 2.0;
      final double cy = (big ? (EDGE - d) / 2.0
          : grid[1 + layout[i][1]]) + d / 2.0;
      // Face px 0..EDGE map to -1..1 so that, scaled by HP = EDGE / 2, pips land on the die
      // surface in bind units.
      final double s0 = cx / EDGE * 2 - 1;
      final double t0 = cy / EDGE * 2 - 1;
      final double bx = hp * (nrm[0] + s0 * b[0][0] + t0 * b[1][0]);
      final double by = hp * (nrm[1] + s0 * b[0][1] + t0 * b[1][1]);
      final double bz = hp * (nrm[2] + s0 * b[0][2] + t0 * b[1][2]);
      // Screen y shears by KAPPA times the rotated z.
      Quat.rotate(q, bx, by, bz, p, 0);
      out[2 * i] = p[0];
      // The pip must be sheared the same way the atlas art is, or pips drift off the drawn face as
      // the die tilts.
      out[2 * i + 1] = p[1] - KAPPA * p[2];
    }
    // out must hold at least 13 values: six (x, y) pairs and the pip size at index 12.
    out[12] = d;
    return layout.length;
  }

  // reused pip scratch (6 pips * 2 coords + pip size)
  private final double[] pipXY = new double[13];
  private final int[] pipOrder = new int[6];
  private Show rattleShow;
  private EventCursor waitRattle0;
  private EventCursor waitRattle1;

  private void pips(GuiGraphicsExtractor g, double[] q, int face, int count,
      double cx, double cy, int n, double alpha, Show show, int ri, int order,
      int d, double rt, boolean reduced) {
    final int np = pipCentres(q, face, pipXY);
    final double r = pipXY[12] / 2.0;
    // Draw order: top-down, then left to right.
    for (int i = 0; i < np; i++) {
      pipOrder[i] = i;
    }
    for (int i = 1; i < np; i++) {
      final int v = pipOrder[i];
      int j = i - 1;
      // Pips within half a px of the same row order by x.
      while (j >= 0 && (pipXY[2 * pipOrder[j] + 1] > pipXY[2 * v + 1] + 0.5
          || Math.abs(pipXY[2 * pipOrder[j] + 1] - pipXY[2 * v + 1]) <= 0.5
          && pipXY[2 * pipOrder[j]] > pipXY[2 * v])) {
        pipOrder[j + 1] = pipOrder[j--];
      }
      pipOrder[j + 1] = v;
    }
    final float fx = PixelSnap.snapF(cx - FRAME / 2.0, n);
    final float fy = PixelSnap.snapF(cy - FRAME / 2.0, n);
    g.pose().pushMatrix();
    g.pose().translate(fx, fy);
    // Die 1's pips are numbered after die 0's, so its flare timing uses the global pip index.
    final int firstPip = d == 0 ? 0 : show.faces(ri, order)[0];
    for (int i = 0; i < Math.min(count, np); i++) {
      final int pi = pipOrder[i];
      final double px = FRAME / 2.0 + pipXY[2 * pi];
      final double py = FRAME / 2.0 + pipXY[2 * pi + 1];
      // A freshly lit pip flares white for 40 ms.
      double a = alpha;
      final double age;
      if (!reduced && (age = rt - pipAt(show, ri, order, firstPip + i)) >= 0
          && age < 40.0 && MotionFx.flash("dice_pip_flare")) {
        disc(g, px, py, r + 0.6, 1.0, TableGfx.alpha(0xFFFFFFFF, a));
      } else {
        disc(g, px, py, r + 0.6, 1.0, TableGfx.alpha(GOLD_RIM, a));
        disc(g, px, py, r - 0.4, 1.0, TableGfx.alpha(GOLD, a));
        disc(g, px - r * 0.3, py - r * 0.3, Math.max(0.6, r * 0.35), 1.0,
            TableGfx.alpha(GOLD_HI, a));
      }
    }
    g.pose().popMatrix();
  }

  /** Filled ellipse, radius {@code r} horizontally and {@code r*ky}
      vertically, drawn as 1 px rows. */
  private static void disc(GuiGraphicsExtractor g, double cx, double cy,
      double r, double ky, int argb) {
    // Fully transparent colours and non-positive radii draw nothing.
    if (argb >>> 24 == 0 || r <= 0) {
      return;
    }
    final double ry = r * ky;
    final int y0 = (int) Math.floor(cy - ry);
    final int y1 = (int) Math.ceil(cy + ry);
    for (int y = y0; y <= y1; y++) {
      // Rows and columns are tested at pixel centres (+0.5), giving symmetric pixel discs.
      final double v = (y + 0.5 - cy) / ry;
      if (v * v > 1) {
        continue;
      }
      final double hw = r * Math.sqrt(1 - v * v);
      final int x0 = (int) Math.ceil(cx - hw - 0.5);
      final int x1 = (int) Math.floor(cx + hw - 0.5);
      if (x1 >= x0) {
        g.fill(x0, y, x1 + 1, y + 1, argb);
      }
    }
  }

  // ===== particles =====

  private void particles(GuiGraphicsExtractor g, Show show, int ri,
      int order, double rt, boolean reduced, int n, double half) {
    if (reduced) {
      return; // reduced mode draws no particles
    }
    final DiceRoll roll = show.rolls[ri][order];
    final StageMap map = show.maps[order];
    final double rollMs = rt - DuelTimeline.throwAt(0, order);

    // Particles are a pure function of event age, so each frame rescans
    // the recent events.
    final MotionEvent[] ev = roll.events();
    for (int i = 0; i < ev.length; i++) {
      final MotionEvent e = ev[i];
      final double age = rollMs - e.tMs();
      if (age < 0 || age > 200) {
        continue;
      }
      final double x = map.x(e.x()) + half;
      final double y = map.y(e.y());
      switch (e.kind()) {
        case 2 -> {
          // Dust only for strength of at least 0.2, and for 160 ms of the 200 ms window.
          if (e.strength() * 30.0
              < 6.0 || age >= 160) {
            break;
          }
          if (MotionFx.particles("dice_dust", 4)) {
            final var r = MotionRng.of(show.seed, "DUST",
                ri * 64 + order * 32 + i);
            final int count = 2 + r.nextInt(3);
            dust(g, r, count, x, y + 4, age, n);
          }
        }
        case 3 -> {
          if (age >= 160) {
            break;
          }
          if (MotionFx.particles("dice_dust", 3)) {
            dust(g, MotionRng.of(show.seed, "WDUST",
                ri * 64 + order * 32 + i), 3, x, y, age, n);
          }
          if (age < 40.0
              && MotionFx.flash("dice_rail_glint")) {
            // Brief brass glint on the rail, 40 ms.
            final double a = 0.55 * (1.0 - age / 40.0);
            g.fill((int) Math.round(x) - 2, (int) Math.round(y) - 1,
                (int) Math.round(x) + 2, (int) Math.round(y) + 1,
                TableGfx.alpha(0xFFFFF6D8, a));
          }
        }
        case 5 -> {
          if (age < 60 && MotionFx.flash("dice_clack_spark")) {
            final int fr = Math.min(2, (int) (age / 20.0));
            SnapDraw.frameF(g, "core/dice/spark", 3, 3, 3, fr,
                x - 1.5, y - 1.5 - 14.4, -1, n);
          }
        }
        default -> {
        }
      }
    }

    // Winner sparks: the winner's dice throw up sparks that arc and fall.
    if (show.last(ri) && rt >= 2230.0
        && show.winner() == order && !"house_tie".equals(show.outcome)
        && rt < 2680.0
        && MotionFx.particles("dice_win_spark", 8)) {
      final double since = rt - 2230.0;
      for (int d = 0; d < 2; d++) {
        roll.sample(d, roll.restTime(d) + 1.0e6, t);
        final double cx = map.x(t.x);
        final double cy = map.y(t.y) - map.lift(t.zc);
        final var r = MotionRng.of(show.seed, "WSPARK", order * 2 + d);
        for (int i = 0; i < 4; i++) {
          final double ang = -Math.PI / 2 + r.range(-1.1, 1.1);
          final double sp = r.range(30, 55);
          final double u = since / 1000.0;
          final double px = cx + Math.cos(ang) * sp * u;
          // u is seconds, sp px per second, and 60 px/s² pulls sparks back down.
          final double py = cy - 10 + Math.sin(ang) * sp * u + 60 * u * u;
          final int fr = Math.min(2, (int) (since / 150.0));
          // Alpha reaches 0 at 450 ms, exactly when the 2230..2680 window closes.
          final double a = 1.0 - since / 450.0;
          SnapDraw.frameF(g, "core/dice/spark", 3, 3, 3, fr,
              px - 1.5, py - 1.5, TableGfx.alpha(0xFFFFD45A, a), n);
        }
      }
    }
  }

  /** Seeded dust motes spreading over the upper half-circle, animated
      over 160 ms. */
  private static void dust(GuiGraphicsExtractor g, MotionRng r, int count,
      double x, double y, double age, int n) {
    final int fr = Math.min(3, (int) (age / 40.0));
    final double u = age / 160.0;
    for (int i = 0; i < count; i++) {
      // Angles -π..0 have negative sine, so motes spread upward.
      final double ang = r.range(-Math.PI, 0);
      final double dist = r.range(4, 9);
      final double px = x + Math.cos(ang) * dist * (0.4 + 0.6 * u);
      final double py = y + Math.sin(ang) * dist * 0.45
          * (0.4 + 0.6 * u) - 2.0 * u;
      SnapDraw.frameF(g, "core/dice/dust", 5, 5, 4,
          fr, px - 2.5, py - 2.5,
          TableGfx.fade(0.85 * (1.0 - u * 0.5)), n);
    }
  }

  // ===== plaques, stamp, banner, chips =====

  /** Lane x of the drop plaque for die-row {@code order}. */
  static int plaqueX(int order) {
    final int lane = 85;
    // Row 0 at x 85 and row 1 at 243 are mirror images about x 180.
    return order == 0 ? lane : 360 - lane - PLAQUE_W;
  }

  private void plaque(GuiGraphicsExtractor g, Frame f, Show show, int ri,
      int order, double rt, int winner, double half) {
    final boolean reduced = f.reduced();
    final double land = show.land(ri, order);
    // The plaque appears 60 ms after the land (at once in reduced mode);
    // its digits count with the lit pips.
    final double appear = land + (reduced ? 0 : 60);
    final double since = rt - appear;
    if (since < 0) {
      return;
    }
    final int[] faces = show.faces(ri, order);
    final int total = faces[0] + faces[1];
    final int lit = pipsLit(show, ri, order, rt, reduced);
    final double countEnd = reduced ? appear
        : pipAt(show, ri, order, total - 1);
    final boolean counted = rt >= countEnd;
    final boolean last = show.last(ri);
    final double sinceCompare = rt - 2230.0;
    final boolean compared = last && sinceCompare >= 0;
    final boolean tie = show.total(ri, 0) == show.total(ri, 1);
    // 1 for the winning row, -1 for the losing one, 0 before the compare or when there is no
    // winner.
    final int state = compared && winner >= 0 ? (winner == order ? 1 : -1) : 0;

    // Drop in with settle: 200 ms ease-out-back, 8 px from above.
    final double in = reduced ? 1.0 : Ease.OUT_BACK.apply(
        Math.min(1.0, since / 200.0));
    final double dy = 8.0 * (1.0 - in);
    // One-shot count-up pop (~250 ms) post last pip: +3 px lift, settle.
    double pop = 0;
    if (!reduced && counted && MotionFx.motion("dice_plaque_pop")) {
      final double u = (rt - countEnd) / 250.0;
      if (u < 1.0) {
        pop = 3.0 * Math.sin(Math.PI * Math.min(1.0, u)) * (1.0 - u * 0.3);
      }
    }
    // Tie shock: plaques shake horizontally ~300 ms then reset.
    double dx = tie && compared && !reduced
        && sinceCompare < 300.0
        && MotionFx.shake("dice_tie_plaques")
        ? Math.round(Math.sin(sinceCompare / 300.0 * Math.PI * 4)) : 0;
    // Non-final tied rounds shake the plaques 2230..2530 without the dice_tie_plaques check.
    if (!last && tie && rt >= 2230.0
        && rt < 2530.0
        && !reduced) {
      dx = Math.round(Math.sin(sinceCompare / 300.0 * Math.PI * 4));
    }
    // Plaques fade as the dice side-roll out (200 ms), so the next
    // round's dice don't clip through them.
    final double fade = !last && rt >= 2580.0
        ? Math.max(0, 1.0 - (rt - 2580.0) / 200.0) : 1.0;
    if (fade <= 0) {
      return;
    }

    final int x = plaqueX(order);
    final double y = PLAQUE_Y + dy - pop - (state > 0 ? 2 : 0);
    final int n = f.stage().n();
    final String sprite = state > 0 ? "win"
        : state < 0 ? "lose" : "neutral";
    g.pose().pushMatrix();
    g.pose().translate(PixelSnap.snapF(x + dx + half, n),
        PixelSnap.snapF(y, n));
    final int base = TableGfx.fade(fade * (state < 0 ? 0.8 : 1.0));
    TableGfx.blit(g, "extras/dice_duel_plaque_" + sprite, 0, 0,
        PLAQUE_W, PLAQUE_H, base);
    // Running total at 2x scale, centred on the plaque.
    final int shown = counted ? total : lit;
    final Component num = Texts.number(shown);
    final int color = state > 0 ? 0xFFFFD640
        : state < 0 ? 0xFF8C7CA8
        : tie && compared ? 0xFFB8B0C0 : counted ? 0xFFF4ECF8 : 0xFFE8DCF0;
    // shifted +1 px right of the box centre.
    final int w = f.font().width(num) * 2;
    V2Draw.text(g, f.font(), num, 16 - w / 2 + 1, 4, 2,
        TableGfx.alpha(color, fade), true);
    // Loser crack overlay, fading as the plaque exits.
    if (state < 0) {
      TableGfx.frame(g, "extras/dice_duel_crack", 32, 24, 2,
          !reduced && sinceCompare <= 120.0 ? 0 : 1,
          0, 0, TableGfx.fade(fade));
    }
    g.pose().popMatrix();
  }

  /** Ms after the reveal at which the stamp lands. */
  private static double stampImpact() {
    return 91.0;
  }

  /** House-tie stamp: 250 ms scale 1.6->1.0 on the ease-out-bounce
      curve, plus a dust burst on impact. */
  private void stamp(GuiGraphicsExtractor g, double since, boolean reduced,
      int n) {
    if (since < 0) {
      return;
    }
    final double k = reduced ? 1.0
        : Math.min(1.0, since / 250.0);
    final double scale = reduced ? 1.0
        : 1.0 + 0.6 * (1.0 - Ease.OUT_BOUNCE.apply(k));
    // Centred on the row-1 plaque (x 259); the pose scale pivots around this point.
    final double cx = plaqueX(1) + PLAQUE_W / 2.0;
    final double cy = 121;
    g.pose().pushMatrix();
    g.pose().translate(PixelSnap.snapF(cx, n), PixelSnap.snapF(cy, n));
    if (scale != 1.0) {
      g.pose().scale((float) scale, (float) scale);
    }
    TableGfx.blit(g, "extras/dice_duel_house_stamp", -21, -21, 42, 42, -1);
    // Impact flash, 34 ms.
    final double hit = since - stampImpact();
    if (!reduced && hit >= 0 && hit < 34
        && MotionFx.flash("dice_stamp_flash")) {
      TableGfx.blit(g, "extras/dice_duel_house_stamp", -21, -21, 42, 42,
          0x90FFFFFF);
      g.fill(-18, -18, 18, 18, 0x50FFFFFF);
    }
    g.pose().popMatrix();
    // Dust burst on impact.
    if (!reduced && hit >= 0 && hit < 200
        && MotionFx.particles("dice_stamp_dust", 8)) {
      final var r = MotionRng.of(0x57A4, "STAMP", 0);
      // Fixed seed, so every stamp throws the same dust; 0.8× slows the 160 ms dust animation over
      // the 200 ms window.
      dust(g, r, 8, cx, cy + 14, hit * 0.8, n);
    }
  }

  /** Tie-reroll banner between non-final rounds. */
  private void tieBanner(GuiGraphicsExtractor g, Frame f, int ri, int cap,
      double since) {
    final Component text = Component.translatable(
        "gui.burmaldaholic.extras.dice.fx.tie_reroll",
        Texts.number(ri + 2), Texts.number(cap));
    final Box b;
    // With the plaques at 85..117 and 243..275, room is 243 - 117 - 6 = 120 px.
    final int room = plaqueX(1) - (plaqueX(0) + PLAQUE_W) - 6;
    final int w = f.font().width(text) + 16;
    if (w <= room) {
      b = new Box(180 - w / 2, 116, w, 18);
    } else {
      // still clear of the centre VS panel (spans x 164..196)
      b = new Box(180 - w / 2, 92, w, 18);
    }
    final double in = f.reduced() ? 1.0 : Ease.OUT_BACK.apply(
        Math.min(1.0, since / 180.0));
    g.pose().pushMatrix();
    g.pose().translate(0, Math.round(6 * (1 - in)));
    V2Draw.pill(g, b, 0xFF22122F, 0xFFFFD640);
    V2Draw.centred(g, f.font(), text, b, 1, 0xFFFFD640, true);
    g.pose().popMatrix();
  }

  /** Chips: the stake sits in the pot until the verdict, then slides
      from the pot to the winning side with a fade (ease-in-cubic) over
      400 ms. */
  private void chips(GuiGraphicsExtractor g, Show show, double rt,
      boolean reduced) {
    // At least one chip is shown even when net is 0.
    final long stake = Math.max(1, Math.abs(show.net));
    if (rt < 2380.0) {
      ChipStack.draw(g, Box.centredAt(POT_X, POT_Y, 16, 16), stake);
      return;
    }
    final double k = reduced ? 1.0
        : Math.min(1.0, (rt - 2380.0) / 400.0);
    switch (show.outcome) {
      case "win" -> { // double stake slides to the player's side
        // Win slides twice the stake to x 67, left of row 0's plaque, fading to 20% alpha over 400
        // ms.
        final int x = (int) Math.round(POT_X + (plaqueX(0) - 18 - POT_X)
            * Ease.IN_CUBIC.apply(k));
        if (k < 1.0) {
          ChipStack.draw(g, Box.centredAt(x, POT_Y, 16, 16), 2 * stake,
              (float) (1.0 - 0.8 * k));
        }
      }
      case "lose", "house_tie" -> { // play bets sink to the house
        // Loss slides the stake to x 293, right of row 1's plaque.
        final int x = (int) Math.round(POT_X + (plaqueX(1) + PLAQUE_W + 18
            - POT_X) * Ease.IN_CUBIC.apply(k));
        if (k < 1.0) {
          ChipStack.draw(g, Box.centredAt(x, POT_Y, 16, 16), stake,
              (float) (1.0 - 0.8 * k));
        }
      }
      // push: the stake sinks and fades in place.
      default -> {
        if (k < 1.0) {
          // Push: sinks 10 px and fades out fully.
          ChipStack.draw(g, Box.centredAt(POT_X, POT_Y + (int) Math.round(10 * k),
              16, 16), stake, (float) (1.0 - k));
        }
      }
    }
  }

  // ===== sounds =====

  void sounds(Show show, double t, double waitShakeMs, boolean reduced) {
    if (show == null || Double.isNaN(show.offset)) {
      // Waiting: loop the cup rattle.
      if (!Double.isNaN(waitShakeMs) && !reduced) {
        waitingRattle(show, waitShakeMs);
      }
      return;
    }
    final int ri = DuelTimeline.roundAt(t, show.roundCount());
    final double rt = t - DuelTimeline.roundStart(ri);
    // Cursors are rebuilt only on a new Show or round; reset with the current time marks past
    // events silent so none replay.
    if (cursorShow != show || cursorRound != ri) {
      for (int order = 0; order < 2; order++) {
        cursors[order] = DiceAudio.cursor(show.rolls[ri][order].events());
        rattles[order] = DiceAudio.cursor(show.shakes[order]
            .rattle(DuelTimeline.windUp(order, show.offset), 2));
        // Mounting mid-flight must not replay past throw sounds.
        cursors[order].reset(rt - DuelTimeline.throwAt(0, order), true);
        rattles[order].reset(rt + show.offset, true);
      }
      // Mounting within 200 ms of round start replays nothing yet passed; later, beatsDone
      // pre-marks passed beats.
      beats = rt > 200.0 ? beatsDone(show, ri, rt) : 0;
      cursorShow = show;
      cursorRound = ri;
    }
    for (int order = 0; order < 2; order++) {
      // Cup rattle, then the roll's own event sounds.
      if (!reduced) {
        rattleAudio[order].advance(rattles[order], rt + show.offset, 0, null);
      }
      if (reduced) {
        // Reduced mode: only the settle cue plays.
        silentAdvance(show, ri, order, rt);
      } else {
        audio[order].advance(cursors[order],
            rt - DuelTimeline.throwAt(0, order), 0, null);
      }
    }
    beats(show, ri, rt, reduced);
  }

  /** Advance the roll cursor, playing only the settle cue. */
  private void silentAdvance(Show show, int ri, int order, double rt) {
    final var c = cursors[order];
    c.advance(rt - DuelTimeline.throwAt(0, order),
        (e, silent) -> {
          if (!silent && e.kind() == 9 && e.obj() == 1) {
            FxSounds.play("dice_settle", 0.8f, 1.4f);
          }
        });
  }

  private void waitingRattle(Show forShow, double ms) {
    // The rattle runs in 4 s windows, re-mounted near each window's end,
    // on a new show, or when the clock falls back before the window.
    if (waitRattle0 == null || rattleShow != forShow
        || ms + 1 < rattleUntil - 4000) {
      final int seed = forShow == null ? 0 : forShow.seed;
      waitRattle0 = DiceAudio.cursor(Shake.of(seed, false)
          .rattle(ms + 4000, 2));
      waitRattle1 = DiceAudio.cursor(Shake.of(seed + 1, true)
          .rattle(ms + 4000, 2));
      waitRattle0.reset(ms, true);
      waitRattle1.reset(ms, true);
      rattleUntil = ms + 4000;
      rattleShow = forShow;
    }
    rattleAudio[0].advance(waitRattle0, ms, 0, null);
    rattleAudio[1].advance(waitRattle1, ms, 0, null);
    // In the last second of a window the cursor is dropped, so the next call mounts a fresh 4 s
    // window from that time.
    if (ms > rattleUntil - 1000) {
      waitRattle0 = null;
    }
  }

  private int beats;

  private static final int B_DRUM = 1, B_PIP0 = 1 << 1, B_PIP1 = 1 << 2,
      B_PIP2 = 1 << 3, B_PIP3 = 1 << 4, B_COMPARE = 1 << 5,
      B_STAMP = 1 << 6, B_OUTCOME = 1 << 7, B_TOTAL0 = 1 << 8,
      B_TOTAL1 = 1 << 9;

  /** Beats already past at {@code rt}, so mounting mid-reveal does not
      replay their sounds. */
  private static int beatsDone(Show show, int ri, double rt) {
    int b = 0;
    // Ignores show and ri: it marks beats by round time alone.
    if (rt >= 1680.0) {
      b |= B_DRUM;
    }
    if (rt >= 2230.0) {
      b |= B_PIP0 | B_PIP1 | B_PIP2 | B_PIP3 | B_COMPARE | B_STAMP
          | B_TOTAL0 | B_TOTAL1;
    }
    if (rt >= 2380.0) {
      b |= B_OUTCOME;
    }
    return b;
  }

  /** The sequenced reveal/tail beats the cursors don't cover, each on
      its own flag so frame skips never double-fire and mounting
      mid-reveal never replays ranges already passed. */
  private void beats(Show show, int ri, double rt, boolean reduced) {
    final boolean last = show.last(ri);
    if ((beats & B_DRUM) == 0 && rt >= 1680.0) {
      beats |= B_DRUM;
      if (!reduced) {
        FxSounds.play("pvp_drumroll", 0.3f, 1.0f);
      }
    }
    for (int order = 0; order < 2; order++) {
      final int[] f = show.faces(ri, order);
      for (int d = 0; d < 2; d++) {
        final int bit = order == 0 ? (d == 0 ? B_PIP0 : B_PIP1)
            : (d == 0 ? B_PIP2 : B_PIP3);
        // Each die's chime fires when its own last pip lights; the pitch rises with the count so
        // far.
        final int k = d == 0 ? f[0] - 1 : f[0] + f[1] - 1;
        if ((beats & bit) != 0 || rt < pipAt(show, ri, order, k)) {
          continue;
        }
        beats |= bit;
        if (!reduced) {
          FxSounds.play("dice_pip", 0.5f,
              d == 0 ? 1.4f + 0.05f * f[0] : 1.75f + 0.02f * (f[0] + f[1]));
        }
      }
    }
    if (!last) {
      return;
    }
    if ((beats & B_COMPARE) == 0
        && rt >= 2230.0) {
      beats |= B_COMPARE;
      if (!reduced && show.winner() >= 0
          && !"house_tie".equals(show.outcome)) {
        FxSounds.play("dice_bounce", 0.8f, 1.4f);
      }
    }
    if ((beats & B_STAMP) == 0 && "house_tie".equals(show.outcome)
        && rt >= 2230.0 + stampImpact()) {
      beats |= B_STAMP;
      // The stamp and outcome sounds play even in reduced mode.
      FxSounds.play("dice_stamp", 1.0f, 1.8f);
    }
    if ((beats & B_OUTCOME) == 0 && rt >= 2380.0) {
      beats |= B_OUTCOME;
      switch (show.outcome) {
        case "win" -> FxSounds.play(show.pvp ? "win_nice" : "win_small",
            1.0f);
        case "lose", "house_tie" -> FxSounds.play("lose", 1.0f);
        default -> FxSounds.play("push", 1.0f);
      }
      if (show.pvp && "win".equals(show.outcome)) {
        FxSounds.play("pvp_victory", 0.8f, 1.0f);
      }
    }
  }

  /** Forget the cursor position so the next call re-anchors instead of
      replaying. */
  void silence() {
    // The next sounds() call re-mounts both cursors at the current time.
    cursorShow = null;
    cursorRound = -1;
  }
}
