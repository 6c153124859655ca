package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.MotionRng;

import java.util.ArrayList;
import java.util.List;

/**
 * The cup shake, the wind-up, the flick and the rattle, all driven by one clock.
 *
 * <p>The side-to-side shake reverses at times read from a precomputed table of prefix sums of
 * {@link #interval(int)}, so every reversal time is computed once and is the same on every call.
 */
public final class Shake {

  public static final int SHAKE_MIN = 420, FIRST_INTERVAL = 150, FLOOR_INTERVAL = 80,
      RAMP_MS = 120, WIND_UP = 70, FLICK = 90, RELEASE_IN_FLICK = 40, RECOVER = 220;
  public static final double INTERVAL_RATIO = 0.90, AMP_PX = 2.0, LEAN_DEG = 6.0, LIFT_PX = 3.0, TIP_DEG = 70.0;

  public static final int F_REST = 0, F_SHAKE_L2 = 1, F_SHAKE_L1 = 2, F_SHAKE_R1 = 3, F_SHAKE_R2 = 4,
      F_UP = 5, F_TIP20 = 6, F_TIP45 = 7, F_TIP70 = 8, F_RECOVER = 9;

  /** Size of the reversal table; past it every interval is the flat floor, so the sum is extended linearly. */
  private static final int MAX_REV = 512;
  /**
   * Entry k is the sum of interval(0..k), so the first reversal is at 150 ms, not zero: 150, 285,
   * 406.5, 515.85, and from k = 6 on each step adds the 80 ms floor.
   */
  private static final double[] REV = new double[MAX_REV];
  static {
    double t = 0;
    for (int i = 0; i < MAX_REV; i++) {
      t += interval(i);
      REV[i] = t;
    }
  }

  private final int seed;
  private final boolean counter;

  private Shake(int seed, boolean counter) {
    this.seed = seed;
    this.counter = counter;
  }

  public static Shake of(int seed, boolean counterPhase) {
    return new Shake(seed, counterPhase);
  }

  /** {@code max(80, 150*0.9^k)} in milliseconds. */
  public static double interval(int k) {
    return Math.max(FLOOR_INTERVAL, FIRST_INTERVAL * StrictMath.pow(INTERVAL_RATIO, k));
  }

  public static double reversal(int k) {
    if (k < MAX_REV) {
      return REV[k];
    }
    // Past the table every interval is the floor, so each further index adds exactly 80 ms.
    return REV[MAX_REV - 1] + (k - MAX_REV + 1) * (double) FLOOR_INTERVAL;
  }

  /** Smallest reversal index whose time is {@code >= ms}. */
  public static int reversalAtOrAfter(double ms) {
    if (ms <= REV[0]) {
      return 0;
    }
    if (ms > REV[MAX_REV - 1]) {
      // This inverts the linear extension in reversal(): the ceiling picks the first 80 ms step
      // that reaches ms.
      return MAX_REV + (int) Math.ceil((ms - REV[MAX_REV - 1]) / FLOOR_INTERVAL) - 1;
    }
    int lo = 0, hi = MAX_REV - 1;
    while (lo < hi) {
      int mid = (lo + hi) >>> 1;
      if (REV[mid] >= ms) hi = mid;
      else lo = mid + 1;
    }
    return lo;
  }

  public static double windUpAt(double readyMs) {
    // The wind-up always starts on a reversal and never before 420 ms. Example: ready at 300
    // clamps to 420, and the first reversal at or after it is 515.85.
    return reversal(reversalAtOrAfter(Math.max(readyMs, SHAKE_MIN)));
  }

  public static double releaseAt(double windUpMs) {
    return windUpMs + WIND_UP + RELEASE_IN_FLICK;
  }

  /**
   * Horizontal shake offset in px. Zero at or before time zero; during the shake it follows a half cosine
   * between reversals, ramping up in amplitude over {@link #RAMP_MS}, and after the wind-up starts it decays
   * quadratically to zero over {@link #WIND_UP}. Mirrored for the counter phase.
   */
  public double offsetX(double ms, double windUpMs) {
    if (ms <= 0) {
      return 0;
    }
    double x;
    if (ms < windUpMs) {
      x = raw(ms);
    } else if (ms < windUpMs + WIND_UP) {
      double s = (ms - windUpMs) / WIND_UP;
      // This starts from the offset held at the wind-up instant, so the curve has no jump, and it
      // reaches zero with zero slope.
      x = raw(windUpMs) * (1 - s) * (1 - s);
    } else {
      x = 0;
    }
    return counter ? -x : x;
  }

  private static double raw(double ms) {
    int k = reversalAtOrAfter(ms);
    // Segment 0 starts at time zero. The sign flips each segment, so the half cosine ends segment
    // k at its extreme and the next segment starts from that same value.
    double r0 = k == 0 ? 0 : reversal(k - 1), r1 = reversal(k);
    double u = (ms - r0) / (r1 - r0);
    double sigma = (k & 1) == 0 ? 1 : -1;
    // With the ramp, the first segment starts at zero instead of at -AMP_PX.
    double amp = AMP_PX * Math.min(1, ms / RAMP_MS);
    return amp * sigma * -StrictMath.cos(Math.PI * u);
  }

  /** Lean in degrees: follows the shake offset before the wind-up, then tips during the flick and springs back. */
  public double lean(double ms, double windUpMs) {
    if (ms < windUpMs) {
      // Offset scaled so that full amplitude maps to LEAN_DEG.
      return LEAN_DEG * offsetX(ms, windUpMs) / AMP_PX;
    }
    double f = ms - windUpMs - WIND_UP;
    if (f < 0) {
      return 0;
    }
    if (f < FLICK) {
      double s = f / FLICK;
      return TIP_DEG * s * s * (3 - 2 * s);
    }
    double r = f - FLICK;
    if (r < RECOVER) {
      // Ease-out-back overshoots 1 before settling, so the lean briefly swings past zero to the
      // other side.
      double s = r / RECOVER, c1 = 1.70158;
      double e = 1 + (c1 + 1) * StrictMath.pow(s - 1, 3) + c1 * StrictMath.pow(s - 1, 2);
      return TIP_DEG * (1 - e);
    }
    return 0;
  }

  /** Hop in px above the resting plane. The wind-up curve is {@code 1-(1-s)^2}, then held through the flick and lowered linearly. */
  public double lift(double ms, double windUpMs) {
    double f = ms - windUpMs;
    if (f <= 0) {
      return 0;
    }
    if (f < WIND_UP) {
      double s = f / WIND_UP;
      return LIFT_PX * (1 - (1 - s) * (1 - s));
    }
    if (f < WIND_UP + FLICK) {
      return LIFT_PX;
    }
    double r = f - WIND_UP - FLICK;
    return r < RECOVER ? LIFT_PX * (1 - r / RECOVER) : 0;
  }

  public int frame(double ms, double windUpMs) {
    if (ms <= 0) {
      return F_REST;
    }
    if (ms < windUpMs) {
      double x = offsetX(ms, windUpMs) / AMP_PX;
      // Offsets under 8% of full amplitude show the rest frame, and 60% splits the near and far
      // frames.
      if (Math.abs(x) < 0.08) return F_REST;
      return x <= -0.6 ? F_SHAKE_L2 : x < 0 ? F_SHAKE_L1 : x < 0.6 ? F_SHAKE_R1 : F_SHAKE_R2;
    }
    double f = ms - windUpMs;
    if (f < WIND_UP) {
      return F_UP;
    }
    if (f < WIND_UP + FLICK) {
      double a = lean(ms, windUpMs);
      return a < 30 ? F_TIP20 : a < 57 ? F_TIP45 : F_TIP70;
    }
    return f < WIND_UP + FLICK + RECOVER ? F_RECOVER : F_REST;
  }

  /**
   * The rattle: one event per die after each shake reversal before {@code untilMs}, with a seeded delay and
   * strength, the first die hitting earliest and each further die later. Sorted by time.
   */
  public MotionEvent[] rattle(double untilMs, int dice) {
    List<MotionEvent> out = new ArrayList<>();
    for (int k = 0; reversal(k) < untilMs; k++) {
      MotionRng r = MotionRng.of(seed, "RATTLE", k);
      // The side matches the sign of the offset at reversal k, mirrored for the counter phase.
      double side = ((k & 1) == 0 ? 1 : -1) * (counter ? -1 : 1);
      for (int d = 0; d < dice; d++) {
        // Die 0 hits 8-20 ms after the reversal, die 1 22-40, die 2 40-58, each further die 18 ms
        // later, so the windows never overlap. From die 4 (76-94) a hit can pass the next
        // reversal, 80 ms or more later, so the result is sorted.
        double t = reversal(k) + (d == 0 ? r.range(8.0, 20.0) : r.range(22 + 18 * (d - 1), 40 + 18 * (d - 1)));
        float amp = (float) r.range(0.35, 0.55);
        if (t < untilMs) out.add(new MotionEvent(t, DiceEvent.RATTLE, d, amp, side, 0.0, k));
      }
    }
    return MotionEvent.sort(out.toArray(new MotionEvent[0]));
  }
}
