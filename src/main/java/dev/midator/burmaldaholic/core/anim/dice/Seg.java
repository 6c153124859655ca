package dev.midator.burmaldaholic.core.anim.dice;

// One segment of a die timeline over [t0, t1]. eval() writes a DieSample
// directly in closed form, chosen by kind:
//   0 — rest pose
//   1 — ballistic flight with exp-map spin
//   2 — sub 0: slide while slerping q0 → q1; otherwise tip about an edge
//   3 — teeter about an edge
//   4 — slide while yawing about the vertical
//   5 — damped rock about an edge
final class Seg {
    static final int SETTLE = 0, TIP = 1;
    static final double TIP_A = 0.35;
    static final double TEETER_HOLD = Math.toRadians(42.0);
    static final double TEETER_WOBBLE = Math.toRadians(2.0);
    static final double TEETER_WOBBLE_MS = 80.0;
    static final double ROCK_TAU = 35.0;

    int kind;
    int sub;
    double t0, t1;
    double x0, y0;
    double vx, vy, ax, ay; // horizontal velocity and acceleration
    double z0, vz; // lowest-point height, vertical speed
    final double[] q0 = new double[4];
    final double[] q1 = new double[4]; // slerp target for kind 2, sub 0
    double wx, wy, wz; // angular velocity during flight
    double px, py, dx, dy; // pivot point on plane, unit tilt direction
    double p0, p1, p2; // per-kind parameters

    double dur() {
        return (t1 - t0) / 1000.0;
    }

    // Trig with a selectable tier: StrictMath when strict, plain Math otherwise.

    private static double sin(double x, boolean strict) {
        return strict ? StrictMath.sin(x) : Math.sin(x);
    }

    private static double exp(double x, boolean strict) {
        return strict ? StrictMath.exp(x) : Math.exp(x);
    }

    /** Pivot angle at local time ms, StrictMath trig. */
    double theta(double ms) {
        return theta(ms, true);
    }

    /** Pivot angle at local time ms with selectable trig tier. */
    double theta(double ms, boolean strict) {
        final double tt = t1 - t0;
        switch (kind) {
            case 3: { // teeter
                if (ms <= p0) {
                    // p0 is the ease-out duration, ms; the angle reaches TEETER_HOLD (42°) exactly
                    // at ms = p0.
                    double s = ms / p0;
                    return TEETER_HOLD * (1 - (1 - s) * (1 - s)); // ease-out to hold
                }
                // p1 is the wobble duration; the wobble starts at zero offset, so it continues
                // smoothly from the hold.
                if (ms <= p0 + p1) {
                    double h = ms - p0;
                    return TEETER_HOLD + TEETER_WOBBLE * sin(2 * Math.PI * h / TEETER_WOBBLE_MS, strict)
                        * exp(-h / (2 * TEETER_WOBBLE_MS), strict);
                }
                // Recomputes the angle at the end of the wobble so the fall phase starts from
                // where the wobble stopped.
                double th = TEETER_HOLD + TEETER_WOBBLE * sin(2 * Math.PI * p1 / TEETER_WOBBLE_MS, strict)
                    * exp(-p1 / (2 * TEETER_WOBBLE_MS), strict);
                // p2 is the fall duration; s is capped at 1, so the angle stays at the target
                // afterwards.
                double s = Math.min(1, (ms - p0 - p1) / p2);
                double target = sub > 0 ? Math.PI / 2 : 0; // tip over or fall back
                return th + (target - th) * s * s; // ease to target
            }
            case 5:
                // damped rock
                return p0 * exp(-ms / ROCK_TAU, strict)
                    * sin(Math.PI * Math.min(1, ms / tt), strict);
            default: { // tip: eased quarter turn
                double s = Math.min(1, ms / tt);
                // Gives 0 at s = 0 and π/2 at s = 1. The slope is 1.35× the linear rate at the
                // ends and 0.65× at the midpoint. Example: s = 0.25 gives ≈ 0.306·π/2 rad.
                return (Math.PI / 2) * (s + 0.35 * sin(2 * Math.PI * s, strict) / (2 * Math.PI));
            }
        }
    }

    /** Numerical |dθ/dt| in rad/s at local ms (central difference, plain Math). */
    private double thetaRate(double ms) {
        final double h = 0.05;
        // The window is clamped to [0, t1 − t0], so the difference becomes one-sided at the
        // segment ends. dt converts ms to seconds.
        double a = theta(Math.max(0, ms - h), false);
        double b = theta(Math.min(t1 - t0, ms + h), false);
        double dt = (Math.min(t1 - t0, ms + h) - Math.max(0, ms - h)) / 1000.0;
        return dt > 0 ? Math.abs(b - a) / dt : 0;
    }

    /** Evaluate at timeline ms into out. g: gravity for flight. */
    void eval(double ms, final DieSample out, double g) {
        // Local time is clamped to [0, t1 − t0]; times before t0 evaluate as the segment start.
        double local = Math.max(0, Math.min(ms, t1) - t0);
        if (kind == 0)
            local = 0; // rest pose ignores time
        final double tau = local / 1000.0;
        out.phase = kind;

        switch (kind) {

            case 0: {
                // Rest: the anchor's pose, frozen for the segment's lifetime.
                out.x = x0;
                out.y = y0;
                out.zLow = z0;
                out.vz = 0;
                Quat.copy(q0, out.q);
                out.zc = z0 + Quat.support(out.q);
                out.omega = 0;
                out.speed = 0;
                break;
            }

            case 1: {
                // Ballistic flight: position x0 + v*tau - 0.5*g*tau^2 (clamped at the
                // floor), orientation = expMap(w, tau) * q0.
                out.x = x0 + vx * tau;
                out.y = y0 + vy * tau;
                // Only the height is clamped at the floor; vz keeps decreasing.
                out.zLow = Math.max(0, z0 + vz * tau - 0.5 * g * tau * tau);
                out.vz = vz - g * tau;
                Quat.expMapFast(wx, wy, wz, tau, out.q);
                // The spin is left-multiplied, so it acts in the world frame after q0.
                Quat.mul(out.q, q0, out.q);
                // The center sits one vertical half-extent above the lowest point.
                out.zc = out.zLow + Quat.support(out.q);
                out.omega = Math.sqrt(wx * wx + wy * wy + wz * wz);
                out.speed = Math.sqrt(vx * vx + vy * vy);
                break;
            }

            case 2: {
                // sub 0: slide while slerping q0 -> q1; other subs pivot.
                if (sub == 0) {
                    double tt = t1 - t0;
                    double s = tt > 0 ? local / tt : 1.0;
                    // Squaring s eases the orientation change in.
                    Quat.slerpFast(q0, q1, s * s, out.q);
                    out.x = x0 + vx * tau + 0.5 * ax * tau * tau;
                    out.y = y0 + vy * tau + 0.5 * ay * tau * tau;
                    out.zLow = 0;
                    out.vz = 0;
                    out.zc = Quat.support(out.q);
                    // Time derivative of p0·s², with tt converted to seconds.
                    out.omega = tt > 0 ? p0 * 2 * s / (tt / 1000.0) : 0;
                    double sx = vx + ax * tau, sy = vy + ay * tau;
                    out.speed = Math.sqrt(sx * sx + sy * sy);
                    break;
                }
                pivot(local, out);
                break;
            }

            case 3:
            case 5: {
                pivot(local, out);
                break;
            }

            case 4: {
                // Slide while yawing by p0 about the vertical, eased out.
                double tt = dur();
                double s = tt > 0 ? tau / tt : 1.0;
                out.x = x0 + vx * tau + 0.5 * ax * tau * tau;
                out.y = y0 + vy * tau + 0.5 * ay * tau * tau;
                out.zLow = 0;
                out.vz = 0;
                double yaw = p0 * (1 - (1 - s) * (1 - s)); // ease-out
                Quat.axisAngleFast(0, 0, 1, yaw, out.q);
                Quat.mul(out.q, q0, out.q);
                out.zc = Quat.support(out.q);
                // Derivative of p0·(1 − (1 − s)²) with respect to time; tt is already in seconds
                // here.
                out.omega = tt > 0 ? Math.abs(p0) * 2 * (1 - s) / tt : 0;
                double vxx = vx + ax * tau, vyy = vy + ay * tau;
                out.speed = Math.sqrt(vxx * vxx + vyy * vyy);
                break;
            }

            default: {
                out.x = x0;
                out.y = y0;
                out.zLow = 0;
                out.vz = 0;
                out.zc = 1.0;
                Quat.copy(q0, out.q);
                out.omega = 0;
                out.speed = 0;
                break;
            }
        }
    }

    /**
     * Pivot about the horizontal edge through (px, py) along direction (dx, dy):
     * q0 is rotated by theta about (−dy, dx, 0) and the center moves along d.
     */
    private void pivot(double local, final DieSample out) {
        double th = theta(local, false);
        double c = Math.cos(th), s = Math.sin(th);
        // at θ = 0 the center sits one unit behind the pivot along d; at θ = π/2, one unit ahead.
        double along = -c + s; // projected center/contact axis position
        out.x = px + dx * along;
        out.y = py + dy * along;
        out.zLow = 0;
        out.vz = 0;
        // (−dy, dx, 0) is the horizontal axis perpendicular to d, i.e. the edge being pivoted
        // about.
        Quat.axisAngleFast(-dy, dx, 0, th, out.q);
        Quat.mul(out.q, q0, out.q);
        out.zc = Quat.support(out.q);
        double rate = thetaRate(local);
        out.omega = rate;
        // d(−cos θ + sin θ)/dt = (sin θ + cos θ)·θ'.
        out.speed = rate * Math.abs(s + c); // along-offset derivative
    }
}
