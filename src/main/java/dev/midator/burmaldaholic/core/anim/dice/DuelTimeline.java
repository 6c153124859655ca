package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.anim.SeedMix;

/**
 * The dice duel's clock, shared by the panel and the world stage: rounds of {@link #ROUND_MS}, each
 * side's cup shaking from {@link #SHAKE_LEAD} before the round, winding up and throwing (side 0 first),
 * the pips counting up after the dice land, and the seed of every roll. Times are in ms from the
 * duel's start; a tied round is followed by the next one.
 */
public final class DuelTimeline {

  /** Length of one round: throw, land, count, compare, sweep. */
  public static final double ROUND_MS = 3000.0;

  /** How far the cup's shake clock runs ahead of the round clock. */
  public static final double SHAKE_LEAD = 300.0;

  /** How long the last round's result stays up after the round. */
  public static final double RESULT_HOLD = 2000.0;

  /** Roll time from the throw to the first die leaving the cup ({@link ThrowSpec#cup}'s shortest delay). */
  public static final double RELEASE_DELAY = 140.0;

  /** Shake-clock time at which each side's cup is ready to wind up; the second side waits longer. */
  private static final double[] READY = {500.0, 700.0};

  /** Round time each side's pips have to count up in, from its landing to the compare. */
  private static final double[] PIP_SPAN = {720.0, 480.0};

  private DuelTimeline() {}

  /** The seed of one side's roll in one round. */
  public static int rollSeed(int seed, int round, int side) {
    return SeedMix.mix(seed, 0x524F4C4C, round, side);
  }

  public static double roundStart(int round) {
    return round * ROUND_MS;
  }

  /** The round playing at {@code t}: clamped into {@code 0..rounds-1}. */
  public static int roundAt(double t, int rounds) {
    int r = (int) Math.floor(t / ROUND_MS);
    return Math.max(0, Math.min(Math.max(0, rounds - 1), r));
  }

  /** The cup's wind-up on a shake clock that stands at {@code offset} when the round starts. */
  public static double windUp(int order, double offset) {
    return Shake.windUpAt(READY[order]) - SHAKE_LEAD + offset;
  }

  /** When side {@code order} throws in {@code round}: its cup's release, less the dice's delay. */
  public static double throwAt(int round, int order) {
    return roundStart(round) + Shake.releaseAt(windUp(order, 0)) - RELEASE_DELAY;
  }

  /** Time between two lit pips of a side's {@code total}, so every pip is lit before the compare. */
  public static double pipMs(int order, int total) {
    return Math.min(120.0, PIP_SPAN[order] / Math.max(1, total));
  }

  /** When the duel of {@code rounds} rounds is over: its last round, then the result held a while. */
  public static double endMs(int rounds) {
    return roundStart(Math.max(1, rounds)) + RESULT_HOLD;
  }

  /** One side's cup in a round: its shake and wind-up, and the roll time its last die leaves it. */
  public record Cup(Shake shake, double windUp, double releaseMs) {

    /** The cup's animation frame at shake time {@code ms}. */
    public int frame(double ms) {
      return shake.frame(ms, windUp);
    }

    public double offsetX(double ms) {
      return shake.offsetX(ms, windUp);
    }

    public double lift(double ms) {
      return shake.lift(ms, windUp);
    }
  }
}
