package dev.midator.burmaldaholic.core.anim.motion;

/** Constant-acceleration kinematics helpers, with no rendering dependency. */
public final class Ballistic {
  private Ballistic() {}

  /**
   * Positive root of {@code vy0*t + g*t^2/2 = dy} under gravity {@code g}, written {@code (-vy0 + sqrt(disc))/g}.
   * Returns {@code NaN} when there is no real solution.
   */
  public static double fallTime(double vy0, double dy, double g) {
    checkGravity(g);
    // dy is measured in the direction of gravity. Example: vy0 = 0, dy = 5, g = 10 gives t = 1.
    double disc = vy0 * vy0 + 2 * g * dy;
    if (disc < 0) {
      return Double.NaN;
    }
    return (-vy0 + Math.sqrt(disc)) / g;
  }

  private static void checkGravity(double g) {
    // This parses as (g > 0) == false, so zero, negative and NaN are rejected along with infinity.
    if (g > 0 == false || Double.isInfinite(g)) {
      throw new IllegalArgumentException("g " + g);
    }
  }

  /** Constant horizontal velocity reaching {@code dx} in {@code dt}. */
  public static double vxFor(double dx, double dt) {
    if (!(dt > 0)) {
      throw new IllegalArgumentException("dt " + dt);
    }
    return dx / dt;
  }

  /** Initial velocity reaching {@code dy} in {@code t} under constant acceleration {@code a}. */
  public static double v0For(double dy, double t, double a) {
    if (!(t > 0)) {
      throw new IllegalArgumentException("t " + t);
    }
    // This solves dy = v0*t + a*t*t/2 for v0.
    return dy / t - 0.5 * a * t;
  }

  public static double pos(double p0, double v0, double a, double t) {
    return p0 + v0 * t + 0.5 * a * t * t;
  }

  /** Launch speed that reaches apex height {@code h} under gravity magnitude {@code g}. */
  public static double vzForApex(double h, double g) {
    checkGravity(g);
    return Math.sqrt(2 * g * Math.max(0, h));
  }

  public static double apexTime(double vz0, double g) {
    checkGravity(g);
    return vz0 / g;
  }

  /** Apex height of a hop that leaves and lands on the same level and lasts {@code t}. */
  public static double apexOfHop(double t, double g) {
    checkGravity(g);
    // A symmetric hop peaks at t/2, so h = g*(t/2)^2/2, and hopTime is its inverse. Example: t =
    // 1, g = 8 gives 1.
    return g * t * t / 8;
  }

  public static double hopTime(double apex, double g) {
    checkGravity(g);
    return Math.sqrt(8 * Math.max(0, apex) / g);
  }

  /** Time to rise from {@code z0} to apex {@code h} and then fall from {@code h} to zero under gravity {@code g}. */
  public static double flightTime(double z0, double h, double g) {
    checkGravity(g);
    // Each leg is a fall from rest, sqrt(2d/g), and a start above the apex adds no rise time.
    // Example: z0 = 0, h = 5, g = 10 gives 2.
    return Math.sqrt(2 * Math.max(0, h - z0) / g) + Math.sqrt(2 * Math.max(0, h) / g);
  }
}
