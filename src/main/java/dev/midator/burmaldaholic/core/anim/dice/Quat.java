package dev.midator.burmaldaholic.core.anim.dice;

/**
 * Quaternion helpers on plain {@code double[4]} arrays {w, x, y, z}. A
 * quaternion q rotates a vector v to q·v·q*.
 */
public final class Quat {
    /**
     * Index of the scalar part; components are stored {w, x, y, z} throughout.
     */
    public static final int W = 0;

    private Quat() {
    }

    public static double[] identity() {
        return new double[] { 1, 0, 0, 0 };
    }

    public static double[] set(double[] out, double w, double x, double y, double z) {
        out[0] = w;
        out[1] = x;
        out[2] = y;
        out[3] = z;
        return out;
    }

    public static double[] copy(double[] a, double[] out) {
        out[0] = a[0];
        out[1] = a[1];
        out[2] = a[2];
        out[3] = a[3];
        return out;
    }

    /** out = a · b (composition: apply b first, then a). */
    public static double[] mul(double[] a, double[] b, double[] out) {
        // All four products go into locals before anything is written, so out may be the same
        // array as a or b. Seg relies on this with mul(out.q, q0, out.q).
        double w = a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3];
        double x = a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2];
        double y = a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1];
        double z = a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0];
        return set(out, w, x, y, z);
    }

    public static double[] conj(double[] a, double[] out) {
        return set(out, a[0], -a[1], -a[2], -a[3]);
    }

    public static double norm(double[] a) {
        return Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2] + a[3] * a[3]);
    }

    public static double[] normalize(double[] a, double[] out) {
        double n = norm(a);
        // A zero quaternion has no direction, so it becomes the identity instead of four NaNs.
        if (n == 0)
            return set(out, 1, 0, 0, 0);
        return set(out, a[0] / n, a[1] / n, a[2] / n, a[3] / n);
    }

    public static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3];
    }

    /**
     * Rotate vector (vx, vy, vz) by q, writing the result into out[off..off+2].
     * Uses the quaternion-expansion form: r = v + 2w(u×v) + 2(u×(u×v)) with
     * u = (x, y, z).
     */
    public static void rotate(double[] q, double vx, double vy, double vz, double[] out, int off) {
        // The expansion is a pure rotation only for unit q. Example: q = (√½, 0, 0, √½), a 90°
        // turn about z, sends (1, 0, 0) to (0, 1, 0).
        double w = q[0], x = q[1], y = q[2], z = q[3];
        // t = 2(u×v); the next lines form v + w·t + u×t.
        double tx = 2 * (y * vz - z * vy), ty = 2 * (z * vx - x * vz), tz = 2 * (x * vy - y * vx);
        out[off] = vx + w * tx + (y * tz - z * ty);
        out[off + 1] = vy + w * ty + (z * tx - x * tz);
        out[off + 2] = vz + w * tz + (x * ty - y * tx);
    }

    /** out = q·v·q* (3 elements). Allocation-free rotate of a vector by a quaternion. */
    public static double[] rotate(double[] q, double[] v, double[] out) {
        rotate(q, v[0], v[1], v[2], out, 0);
        return out;
    }

    /**
     * Unit quaternion from axis (axis components need not be normalized) and angle;
     * identity for a zero axis or zero angle. Trig runs on {@link StrictMath}.
     */
    public static double[] axisAngle(double ax, double ay, double az, double angle, double[] out) {
        double n = Math.sqrt(ax * ax + ay * ay + az * az);
        if (n == 0 || angle == 0)
            return set(out, 1, 0, 0, 0);
        // Dividing sin by |axis| normalizes the axis in the same step. Example: axis (0, 0, 2)
        // with angle π gives s = ½ and out = (cos π/2, 0, 0, 1).
        double s = StrictMath.sin(angle / 2) / n;
        return set(out, StrictMath.cos(angle / 2), ax * s, ay * s, az * s);
    }

    /**
     * Unit quaternion from a rotation-vector (angular velocity) {@code (wx, wy, wz)}
     * applied over {@code dt}: half-angle {@code dt·|ω|/2} about {@code ω/|ω|};
     * identity for zero ω or zero dt. Trig runs on {@link StrictMath}.
     */
    public static double[] expMap(double wx, double wy, double wz, double dt, double[] out) {
        double n = Math.sqrt(wx * wx + wy * wy + wz * wz);
        if (n == 0 || dt == 0)
            return set(out, 1, 0, 0, 0);
        // The rotation angle is |ω|·dt. Example: ω = (0, 0, π) and dt = 1 give h = π/2, a half
        // turn about z.
        double h = n * dt / 2, s = StrictMath.sin(h) / n;
        return set(out, StrictMath.cos(h), wx * s, wy * s, wz * s);
    }

    /** {@link #axisAngle} with plain {@code Math.sin/.cos}. */
    public static double[] axisAngleFast(double ax, double ay, double az, double angle, double[] out) {
        double n = Math.sqrt(ax * ax + ay * ay + az * az);
        if (n == 0 || angle == 0)
            return set(out, 1, 0, 0, 0);
        double s = Math.sin(angle / 2) / n;
        return set(out, Math.cos(angle / 2), ax * s, ay * s, az * s);
    }

    /** {@link #expMap} with plain {@code Math.sin/.cos}. */
    public static double[] expMapFast(double wx, double wy, double wz, double dt, double[] out) {
        double n = Math.sqrt(wx * wx + wy * wy + wz * wz);
        if (n == 0 || dt == 0)
            return set(out, 1, 0, 0, 0);
        double h = n * dt / 2, s = Math.sin(h) / n;
        return set(out, Math.cos(h), wx * s, wy * s, wz * s);
    }

    /**
     * Spherical linear interpolation (shortest arc), result normalized. The
     * {@code acos/sin} run on {@link StrictMath}.
     */
    public static double[] slerp(double[] a, double[] b, double t, double[] out) {
        return slerp(a, b, t, out, true);
    }

    /** {@link #slerp} with plain {@code Math.acos/sin}. */
    public static double[] slerpFast(double[] a, double[] b, double t, double[] out) {
        return slerp(a, b, t, out, false);
    }

    private static double[] slerp(double[] a, double[] b, double t, double[] out, boolean strict) {
        double d = dot(a, b);
        double s = 1;
        // q and −q are the same rotation; when the dot is negative, b is treated as −b so the path
        // takes the shorter arc.
        if (d < 0) {
            d = -d;
            s = -1;
        }
        double ka, kb;
        // Near d = 1, sin(th) tends to 0 and the slerp weights would divide by almost nothing.
        if (d > 0.9999995) { // nearly parallel: nlerp then normalize
            ka = 1 - t;
            kb = t;
        } else {
            // Rounding can push d slightly above 1, where acos returns NaN.
            double th = strict ? StrictMath.acos(Math.min(1, d)) : Math.acos(Math.min(1, d));
            double sn = strict ? StrictMath.sin(th) : Math.sin(th);
            ka = (strict ? StrictMath.sin((1 - t) * th) : Math.sin((1 - t) * th)) / sn;
            kb = (strict ? StrictMath.sin(t * th) : Math.sin(t * th)) / sn;
        }
        // Scaling only kb by s is the same as negating b.
        kb *= s;
        set(out, ka * a[0] + kb * b[0], ka * a[1] + kb * b[1],
                ka * a[2] + kb * b[2], ka * a[3] + kb * b[3]);
        // The linear branch leaves the result off unit length, so it is normalized here.
        return normalize(out, out);
    }

    /**
     * Geodesic angle between two orientations, radians, in [0, π]:
     * 2·acos(|a·b|), with |dot| clamped to 1.
     */
    public static double angleTo(double[] a, double[] b) {
        return 2 * arcTo(a, b);
    }

    /** Half of {@link #angleTo}: acos(|a·b|), radians, in [0, π/2]. */
    public static double arcTo(double[] a, double[] b) {
        double d = Math.abs(dot(a, b));
        return StrictMath.acos(Math.min(1, d));
    }

    /** Rotation angle of a quaternion, radians, in [0, π]. */
    public static double angle(double[] q) {
        // The norm floor avoids a divide by zero; a zero quaternion yields π. |w| keeps the result
        // at or below π.
        return 2 * StrictMath.acos(Math.min(1, Math.abs(q[0]) / Math.max(1e-300, norm(q))));
    }

    /**
     * Sign-canonical form: q and −q encode the same rotation, so the result is
     * flipped such that its first non-negligible component is positive.
     */
    public static double[] canonical(double[] a, double[] out) {
        double s = 1;
        // Components within 1e-12 of zero are skipped as noise. If all four are that small, the
        // input is returned unchanged.
        for (int i = 0; i < 4; i++)
            if (Math.abs(a[i]) > 1e-12) {
                s = a[i] < 0 ? -1 : 1;
                break;
            }
        return set(out, s * a[0], s * a[1], s * a[2], s * a[3]);
    }

    /**
     * Vertical half-extent of the rotated unit box: the sum of the absolute
     * values of the rotation matrix's third row.
     */
    public static double support(double[] q) {
        double w = q[0], x = q[1], y = q[2], z = q[3];
        // Identity gives 1. A 45° turn about x gives r32 = r33 ≈ 0.707, so about 1.414.
        double r31 = 2 * (x * z - w * y);
        double r32 = 2 * (y * z + w * x);
        double r33 = 1 - 2 * (x * x + y * y);
        return Math.abs(r31) + Math.abs(r32) + Math.abs(r33);
    }

    /**
     * Half-extent of the rotated unit box along the horizontal direction
     * d = (dx, dy, 0): Σ over the box axes of |(rotated axis)·d|.
     */
    public static double supportAlong(double[] q, double dx, double dy) {
        double w = q[0], x = q[1], y = q[2], z = q[3];
        // Each term dots one rotated box axis, a column of R, with d. For a non-unit d the result
        // scales with |d|.
        double r11 = 1 - 2 * (y * y + z * z);
        double r12 = 2 * (x * y - w * z);
        double r13 = 2 * (x * z + w * y);
        double r21 = 2 * (x * y + w * z);
        double r22 = 1 - 2 * (x * x + z * z);
        double r23 = 2 * (y * z - w * x);
        return Math.abs(r11 * dx + r21 * dy) + Math.abs(r12 * dx + r22 * dy) + Math.abs(r13 * dx + r23 * dy);
    }

    /** Mirror a quaternion into the x→−x world: q' = [w, x, −y, −z]. */
    public static double[] mirrorX(double[] q, double[] out) {
        return set(out, q[0], q[1], -q[2], -q[3]);
    }

    /**
     * {@link #mirrorX}; if the mirrored pose reports a different up face than q,
     * the result [w, x, y, z] is replaced by [−y, −z, w, x].
     */
    public static double[] mirrorXKeepUp(double[] q, double[] out) {
        // Read before out is written, because out may be the same array as q.
        int before = CubeGroup.faceUp(q);
        mirrorX(q, out);
        if (CubeGroup.faceUp(out) != before)
            set(out, -out[2], -out[3], out[0], out[1]);
        return out;
    }

    /** Tray-frame quaternion to MC world frame: [w, x, y, z] → [w, −x, −z, −y]. */
    public static double[] trayToMc(double[] q, double[] out) {
        return set(out, q[0], -q[1], -q[3], -q[2]);
    }
}
