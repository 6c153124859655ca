package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.core.anim.motion.FxGate;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSpin;

import org.jspecify.annotations.Nullable;

/**
 * The per-frame effect decisions roulette makes while the ball is in flight, planned into one
 * {@link Frame}. Spawn/show sites route through {@link #spark} / {@link #diamondFlash} /
 * {@link #motion}, so every gated effect goes through {@link FxGate}.
 *
 * <p>Pure and {@code static}: every input is an explicit parameter and the recorder is forwarded
 * to {@link FxGate}. Under reduced motion the ball is hidden until the spin settles, then fades in
 * at the result pocket.
 */
public final class RouletteFx {

  /**
   * Length of the ball's fade-in at the result pocket under reduced motion.
   */
  public static final double REDUCED_FADE_MS = 300;

  /** One frame's plan. Mutable and reusable across frames: {@link #plan} rewrites every field. */
  public static final class Frame {

    /** Show the flying ball this frame. */
    public boolean ball;

    /** Ball opacity. */
    public double ballAlpha;

    /** Rotor angle. */
    public double rotor;

    /** The ball's absolute angle. */
    public double ballAbs;

    /** Draw the speed streak. */
    public boolean streak;
    /** Draw the loupe (once settled). */
    public boolean loupe;
    /** Draw the focus effect. */
    public boolean focus;
    /** Draw the flash. */
    public boolean flash;
  }

  private RouletteFx() {
  }

  /**
   * The frame's whole effect plan. {@code lastPocket} is the rotor's pocket before the spin
   * settles under reduced motion; {@code flashes} is the flashing-lights setting.
   */
  public static Frame plan(
      final RouletteSpin spin,
      final RouletteSpin.Sample sample,
      final double tMs,
      final int lastPocket,
      final boolean reduceMotion,
      final boolean flashes,
      final FxGate.@Nullable Recorder rec,
      final Frame out) {
    final boolean settled = spin.settled(tMs);
    if (reduceMotion) {
      // The rotor holds the last pocket until the spin settles, then jumps to the result. A
      // negative pocket leaves it at 0.
      final int top = settled ? spin.result : lastPocket;
      out.rotor = top >= 0 ? -RouletteSpin.pocketAngle(top) : 0.0;
      out.ball = settled;
      // Alpha ramps from restMs: 150 ms after rest it is 0.5, and from 300 ms it is 1.
      out.ballAlpha = settled ? Math.min(1.0, (tMs - spin.restMs()) / REDUCED_FADE_MS) : 0.0;
      // The rotor is turned by −pocketAngle(result), so the settled ball lands back at absolute
      // angle 0.
      out.ballAbs = out.rotor + (settled ? RouletteSpin.pocketAngle(spin.result) : 0.0);
      // The early return skips every FxGate call, so nothing is recorded under reduced motion.
      out.flash = false;
      out.focus = false;
      out.loupe = false;
      out.streak = false;
      return out;
    }
    out.rotor = sample.rotor;
    out.ball = sample.visible;
    out.ballAlpha = sample.alpha;
    out.ballAbs = sample.abs;
    // Short-circuiting means the streak gate is neither asked nor recorded while the ball is
    // hidden or at an omega of 200 or less.
    out.streak = sample.visible
        && sample.omega > 200.0
        && FxGate.pass(FxGate.Kind.STREAK, "streak", false, flashes, rec);
    out.loupe = settled && FxGate.pass(FxGate.Kind.MOTION, "loupe", false, flashes, rec);
    out.focus = FxGate.pass(FxGate.Kind.MOTION, "focus", false, flashes, rec);
    // allows is used instead of pass, so the per-frame flash check goes through FxGate without a
    // name for the recorder.
    out.flash = FxGate.allows(FxGate.Kind.FLASH, false, flashes);
    return out;
  }

  /**
   * Whether to spawn one burst of particles; the caller's random draws stay at the call site.
   */
  public static boolean spark(final String what, final boolean reduce, final boolean flashes, final FxGate.@Nullable Recorder rec) {
    return FxGate.pass(FxGate.Kind.PARTICLES, what, reduce, flashes, rec);
  }

  /**
   * The diamond flash's gate.
   */
  public static boolean diamondFlash(final boolean reduce, final boolean flashes, final FxGate.@Nullable Recorder rec) {
    return FxGate.pass(FxGate.Kind.FLASH, "diamond_flash", reduce, flashes, rec);
  }

  /**
   * Any other motion effect, gated by reduced motion only.
   */
  public static boolean motion(final String what, final boolean reduce, final FxGate.@Nullable Recorder rec) {
    // Flashes are forced on, so only reduced motion can block these effects.
    return FxGate.pass(FxGate.Kind.MOTION, what, reduce, /*flashesOn=*/ true, rec);
  }
}
