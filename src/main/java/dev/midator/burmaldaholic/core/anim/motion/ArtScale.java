package dev.midator.burmaldaholic.core.anim.motion;

/**
 * Fits art into a GUI box at GUI scale {@code k}, preferring a whole number of physical pixels per art pixel
 * when that keeps enough of the fractional optimum, and aligning the origin to physical pixels.
 */
public final class ArtScale {

  private ArtScale() {}

  /** An integer ratio at or above this share of the fractional optimum is used instead of the optimum. */
  public static final double INTEGER_KEEP = 0.80;

  /** A degenerate box must not produce a zero or negative scale. */
  public static final double MIN_RATIO = 1e-3;

  /**
   * {@code r} is the fractional optimum in physical px per art px, {@code n} is what was chosen, {@code scale} is
   * {@code n/k} in GUI space, and {@code w/h} are the drawn size, {@code art*scale}. {@code integral} tells whether
   * a whole-number ratio was chosen.
   */
  public record Result(int artW, int artH, int k, double r, double n, boolean integral, double scale, double w, double h) {

    /** Centred, aligned down onto physical-pixel corners. */
    public double originX(double boxX, double boxW) {
      return PixelSnap.floor(boxX + (boxW - w) / 2, k);
    }

    public double originY(double boxY, double boxH) {
      return PixelSnap.floor(boxY + (boxH - h) / 2, k);
    }

    public double snapOrigin(double guiOrigin) {
      return PixelSnap.floor(guiOrigin, k);
    }

    /** {@code n} rounded to a whole number of physical px per art px. */
    public int physPerArt() {
      return (int) Math.round(n);
    }

    /** True when {@code w x h} fits the given box, with a small tolerance for float error. */
    public boolean fits(double availGuiW, double availGuiH) {
      return w <= availGuiW + 1e-9 && h <= availGuiH + 1e-9;
    }
  }

  /** The generic path: one art, fit into a box with aspect preserved. */
  public static Result pick(int artW, int artH, double availGuiW, double availGuiH, int k) {
    if (artW <= 0 || artH <= 0 || k < 1) {
      throw new IllegalArgumentException(artW + "x" + artH + " k" + k);
    }
    // The box is in GUI px; multiply by k to get physical px.
    double r = Math.min(availGuiW * k / artW, availGuiH * k / artH);
    // The negated test also catches NaN and clamps it with zero and negative ratios.
    if (!(r >= MIN_RATIO)) {
      r = MIN_RATIO;
    }

    double flo = Math.floor(r);
    // Crisp only when the integer keeps most of the fractional optimum.
    boolean integral = flo >= 1 && flo >= INTEGER_KEEP * r;
    double n = integral ? flo : r;
    double scale = n / k;
    // Example: 16x16 art in a 50x40 box at k = 2 gives r = 5, n = 5, scale 2.5, drawn 40x40.
    return new Result(artW, artH, k, r, n, integral, scale, artW * scale, artH * scale);
  }

  /**
   * Picks the largest square native size that fits {@code availGui} and scales it by the whole multiple
   * {@code m = max(1, floor(availGui/W))}, so {@code n = k*m}. If no size fits, falls back to {@link #pick} with
   * the smallest size.
   */
  public static Result pickNative(int[] nativeSizes, double availGui, int k) {
    if (nativeSizes.length == 0 || k < 1) {
      throw new IllegalArgumentException("sizes / k");
    }
    int w = -1;
    int dim = Integer.MAX_VALUE;
    for (int s : nativeSizes) {
      if (s <= 0) throw new IllegalArgumentException("size " + s);
      dim = Math.min(dim, s);
      // The small tolerance absorbs float error.
      if (s <= availGui + 1e-9 && s > w) w = s;
    }
    if (w < 0) {
      // Nothing fits at 1:1, so the smallest size is scaled down instead.
      return pick(dim, dim, availGui, availGui, k);
    }
    // Because w fits, the floor is at least 1 up to float error, and max keeps it there. scale = m
    // equals n/k, as in pick.
    int m = Math.max(1, (int) Math.floor((availGui + 1e-9) / w));
    double r = availGui * k / w;
    // r stays the fractional optimum, while n, scale and size come from the whole multiple.
    // Example: sizes 16, 32, 64 in 130 GUI px at k = 2 pick 64, m = 2, n = 4, drawn 128.
    return new Result(w, w, k, r, (double) k * m, true, m, (double) w * m, (double) w * m);
  }
}
