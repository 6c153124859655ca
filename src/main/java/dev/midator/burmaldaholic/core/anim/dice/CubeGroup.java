package dev.midator.burmaldaholic.core.anim.dice;

/**
 * The 24 rotations of a cube as unit quaternions. Element 4·(u−1)+k turns
 * face u up (+Z), then yaws it k quarter turns about Z.
 */
public final class CubeGroup {

    /**
     * Element 4·(u−1)+k puts face u up and then yaws k quarter turns, so index(3, 1) is 9.
     */
    public static final int SIZE = 24;

    /** 1/√2 */
    private static final double S = Math.sqrt(0.5);

    /** Outward normal of each face in body axes (index 0 unused). */
    private static final int[][] NORMAL = {
            null,
            {0, 0, 1}, {0, -1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, 0, -1}
    };

    private static final double[][] ELEMENTS = new double[SIZE][];

    static {
        double[] up = new double[4];
        double[] yaw = new double[4];
        for (int u = 1; u <= 6; u++) {
            upRotation(u, up);
            for (int k = 0; k < 4; k++) {
                Quat.axisAngle(0, 0, 1, k * Math.PI / 2, yaw);
                // The yaw is multiplied on the left, so it is applied after face u has been turned
                // up.
                double[] q = Quat.mul(yaw, up, new double[4]);
                // Snap to exact constants so symmetric results compare equal
                // and the lowest-index tie-break is deterministic.
                snap(q);
                Quat.canonical(q, q);
                ELEMENTS[4 * (u - 1) + k] = q;
            }
        }
    }

    private CubeGroup() {
    }

    /** Rotation that turns face u's normal onto +Z. */
    private static void upRotation(int u, double[] out) {
        int[] n = NORMAL[u];
        if (n[2] == 1) {
            Quat.set(out, 1, 0, 0, 0);
        } else if (n[2] == -1) {
            // The bottom face (−Z) needs a half turn; any horizontal axis would do, and X is used.
            Quat.axisAngle(1, 0, 0, Math.PI, out);
        } else {
            // For a side normal (nx, ny, 0), the axis (ny, −nx, 0) is a unit vector, and a quarter
            // turn about it carries the normal onto +Z. For example, +X turns about −Y.
            Quat.axisAngle(n[1], -n[0], 0, Math.PI / 2, out);
        }
    }

    /** Snap each component to the nearest of 0, ±1/2, ±1/√2, ±1. */
    private static void snap(double[] q) {
        for (int i = 0; i < 4; i++) {
            double a = Math.abs(q[i]);
            double s = Math.signum(q[i]);
            // The cutoffs 0.25, 0.6 and 0.85 lie between the allowed values 0, 0.5, 0.707 and 1.
            // Rounding error from the trig and the product cannot push a component past one of
            // them.
            if (a < 0.25) {
                q[i] = 0;
            } else if (a < 0.6) {
                q[i] = s * 0.5;
            } else if (a < 0.85) {
                q[i] = s * S;
            } else {
                q[i] = s;
            }
        }
    }

    /** The element at this index (shared array, do not modify). */
    public static double[] element(int index) {
        return ELEMENTS[index];
    }

    public static double[] element(int index, double[] out) {
        return Quat.copy(ELEMENTS[index], out);
    }

    /** Element index for this face up at quarter k. */
    public static int index(int face, int quarter) {
        if (face < 1 || face > 6) {
            throw new IllegalArgumentException("face " + face);
        }
        // floorMod wraps negative quarters, so quarter −1 gives the same index as quarter 3.
        return 4 * (face - 1) + Math.floorMod(quarter, 4);
    }

    /** The outward normal of a face, body axes (e.g. face 1 → [0,0,1]). */
    public static int[] normal(int face) {
        // This returns the shared row, so callers must not modify it.
        return NORMAL[face];
    }

    /**
     * Index of the element nearest q by |dot|; near-exact ties resolve to the
     * lowest index.
     */
    public static int nearest(double[] q) {
        int best = 0;
        // Every |dot| is at least 0, so a start of −1 always lets element 0 in first.
        double bd = -1;
        for (int i = 0; i < SIZE; i++) {
            double d = Math.abs(Quat.dot(q, ELEMENTS[i]));
            // A later element must beat the current best by more than rounding noise. Exact ties
            // therefore keep the lower index.
            if (d > bd + 1e-15) {
                bd = d;
                best = i;
            }
        }
        return best;
    }

    /** True when q is within eps of some exact element. */
    public static boolean isElement(double[] q, double eps) {
        // A q within eps of an element or of its negation gives |dot| near 1. Both signs stand for
        // the same rotation.
        return Math.abs(Math.abs(Quat.dot(q, ELEMENTS[nearest(q)])) - 1) <= eps;
    }

    /** The face pointing most nearly up for orientation q. */
    public static int faceUp(double[] q) {
        // Row 3 of the rotation matrix, unnormalized.
        double w = q[0];
        double x = q[1];
        double y = q[2];
        double z = q[3];
        // Each entry scales with the squared norm n, so the comparisons below also work for an
        // unnormalized q.
        double n = w * w + x * x + y * y + z * z;
        double r31 = 2 * (x * z - w * y);
        double r32 = 2 * (y * z + w * x);
        double r33 = n - 2 * (x * x + y * y);

        // Only strictly larger values replace the current best, so ties go to the first face
        // tested: 1, then 6, 2, 5, 3, 4.
        int best = 1;
        double bz = r33;
        if (-r33 > bz) {
            bz = -r33;
            best = 6;
        }
        if (-r32 > bz) {
            bz = -r32;
            best = 2;
        }
        if (r32 > bz) {
            bz = r32;
            best = 5;
        }
        if (r31 > bz) {
            bz = r31;
            best = 3;
        }
        if (-r31 > bz) {
            best = 4;
        }
        return best;
    }

    /**
     * Index of the element nearest element(bodyUp, 0)⁻¹ · element(want, k).
     */
    public static int relabel(int bodyUp, int want, int k) {
        double[] a = ELEMENTS[index(bodyUp, 0)];
        double[] b = ELEMENTS[index(want, k)];
        // The conjugate is the inverse because every element is a unit quaternion.
        double[] inv = Quat.conj(a, new double[4]);
        double[] m = Quat.mul(inv, b, new double[4]);
        return nearest(m);
    }

    /** Group composition: index of the element nearest element(a)·element(b). */
    public static int compose(int a, int b) {
        return nearest(Quat.mul(ELEMENTS[a], ELEMENTS[b], new double[4]));
    }
}
