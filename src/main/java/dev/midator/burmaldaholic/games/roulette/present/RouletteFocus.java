package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.anim.motion.ArtScale;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;
import dev.midator.burmaldaholic.core.ui.v2.Box;

/** The focus-in/out spatial model: the wheel enlarges from its column position into the play area
 * and back. The destination size is an integer multiple of a native disc that fits the zone,
 * falling back to the column size when no integral enlargement is larger; both centres are
 * {@link PixelSnap}-aligned.
 */
public record RouletteFocus(
    /** The enlarged art width as drawn (the column diameter on the fallback). */
    int art,
    /** The integer scale the native art is drawn at (1 on the fallback). */
    int mult,
    /** Enlarged square side (stage pixels). */
    double size,
    double cx,
    /** Enlarged centre (stage pixels). */
    double cy,
    /** The column wheel's diameter. */
    int colArt,
    /** The column wheel's centre (stage pixels). */
    double colCx,
    double colCy,
    int k,
    /** Whether the integral enlargement is used. */
    boolean enabled) {
  /** The wheel's native raster widths. */
  public static final int[] NATIVE = {104, 144, 208};

  /** Run lengths (ms): the slide in, the cross-fade end, and the return. */
  public static final double SLIDE_MS = 350.0;

  /** The cross-fade end. */
  public static final double SWAP_END_MS = 470.0;

  public static final double RETURN_MS = 400.0;

  public static RouletteFocus of(final RouletteLayout l) {
    final Box play = l.grid.play;
    // k is at least 1, so snapping and the integer scale never work with a zero factor.
    final int k = Math.max(1, l.grid.viewport.k());
    // Available side: the play height minus padding, capped at 55% of the play width.
    final double avail = Math.min(play.h() - 16, 0.55 * play.w());
    final ArtScale.Result r = ArtScale.pickNative(NATIVE, avail, k);
    final int art = r.artW();
    final int mult = r.integral() ? (int) Math.round(r.scale()) : 1;
    // The enlarged disc must come out wider than the column disc, else keep the column size.
    final boolean ok = r.integral() && art * mult > l.wheelD;
    final double size = ok ? art * mult : l.wheelD;
    return new RouletteFocus(
        ok ? art : l.wheelD,
        ok ? mult : 1,
        size,
        PixelSnap.snap(play.x() + 8 + size / 2.0, k),
        PixelSnap.snap(play.y() + play.h() / 2.0, k),
        l.wheelD,
        l.wheel.x() + l.wheelD / 2.0,
        l.wheel.y() + l.wheelD / 2.0,
        k,
        ok);
  }

  /** The eased focus-in amount. */
  public static double inAmount(final double ms) {
    return Ease.IN_OUT_CUBIC.apply(Math.max(0.0, Math.min(1.0, ms / SLIDE_MS)));
  }

  /** Cross-fade alpha: clear at SLIDE_MS, full by SWAP_END_MS. */
  public static double swapAlpha(final double ms) {
    // At 410 ms the alpha is (410 − 350) / 120 = 0.5. Before SLIDE_MS it is 0, and after
    // SWAP_END_MS it is 1.
    return Math.max(0.0, Math.min(1.0, (ms - SLIDE_MS) / (SWAP_END_MS - SLIDE_MS)));
  }

  /** The out amount: 1 at start, easing to 0. */
  public static double outAmount(final double ms) {
    return 1.0 - Ease.IN_OUT_CUBIC.apply(Math.max(0.0, Math.min(1.0, ms / RETURN_MS)));
  }

  /** Geometry at {@code a} ∈ [0,1]: 0 = the column wheel, 1 = the enlarged spot. Centres snap. */
  public double x(final double a) {
    return PixelSnap.snap(colCx + (cx - colCx) * a, k);
  }

  public double y(final double a) {
    return PixelSnap.snap(colCy + (cy - colCy) * a, k);
  }

  public double diameter(final double a) {
    // The diameter is interpolated but not snapped; only the centres snap.
    return colArt + (size - colArt) * a;
  }

  /** The bounding box at the enlarged size. */
  public Box box() {
    // The size is rounded up and the origin down, so the box always covers the whole disc.
    final int s = (int) Math.ceil(size);
    return new Box((int) Math.floor(cx - size / 2.0), (int) Math.floor(cy - size / 2.0), s, s);
  }
}
