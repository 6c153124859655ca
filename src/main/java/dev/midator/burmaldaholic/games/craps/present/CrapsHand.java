/*
 * Poses two dice held in the shooter's hand: resting at a home spot, shaking with lift and sway
 * before release, and blending from a looping motion toward a start pose. Methods write into a
 * caller-supplied DieSample and reuse per-thread scratch arrays instead of allocating per frame.
 * releaseAt chooses when the shake may end, so the throw leaves on a RAMP_MS boundary.
 */
package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.dice.CubeGroup;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.Quat;

import org.jspecify.annotations.Nullable;

public final class CrapsHand {

    public static final int SHAKE_MIN = 240;

    public static final double CYCLE = 120;
    public static final double YAW_DEG = 8;
    public static final double JIT_U = 0.12;
    public static final double SETTLE = 80;

    public static final double LIFT_U = 0.4;
    public static final double LIFT_MS = 100;
    public static final double RAMP_MS = 120;

    public static final double APART = 0.6;

    private CrapsHand() {}


    public static double releaseAt(double readyMs) {
        return releaseAt(readyMs, SETTLE);
    }

    public static double releaseAt(double readyMs, double settleMs) {
        // Waits for readiness plus at least SETTLE, but never less than SHAKE_MIN, then rounds up
        // to a multiple of RAMP_MS; the 1e-9 keeps exact multiples from moving up. Ready 50 gives
        // 130, raised to 240; ready 200 gives 280, rounded up to 360.
        double m = Math.max(Math.max(0, readyMs) + Math.max(SETTLE, settleMs), SHAKE_MIN);
        return Math.ceil(m / RAMP_MS - 1e-9) * RAMP_MS;
    }



    /**
     * Four quaternion buffers and one two-element position buffer; their contents are overwritten
     * by the next call on the same thread.
     */
    private static final ThreadLocal<double[][]> SCRATCH = ThreadLocal.withInitial(
            () -> new double[][]{new double[4], new double[4], new double[4], new double[4],
                    new double[2]});

    public static void home(int side, @Nullable DiceRoll last, int[] fallbackFaces, int die, DieSample out) {
        double[] p = CrapsThrow.release(side, die, SCRATCH.get()[4]);
        home(p[0], p[1], last, fallbackFaces, die, out);
    }

    public static void home(double x, double y, @Nullable DiceRoll last, int[] fallbackFaces,
            int die, DieSample out) {
        if (last != null) {
            // Sampling far past the roll's end yields its final pose, which is then snapped to the
            // nearest cube orientation.
            last.sample(die, 1e9, out);
            CubeGroup.element(CubeGroup.nearest(out.q), out.q);
        } else {
            CubeGroup.element(CubeGroup.index(fallbackFaces[die], die), out.q);
            out.zLow = 0;
            out.zc = 1;
        }
        out.phase = DieSample.REST;
        out.omega = 0;
        out.speed = 0;
        out.vz = 0;
        out.x = x;
        out.y = y;
    }

    public static void shake(DieSample base, int die, double ms, DieSample out) {
        if (out != base) out.set(base);
        // At zero or negative time the copy of base is returned unchanged and is not marked held.
        if (ms <= 0) return;
        double p = Math.min(1, ms / LIFT_MS);
        // Cubic ease-out lift that reaches LIFT_U at LIFT_MS: at 50 ms p is 0.5, so lift is 0.4 ×
        // 0.875 = 0.35.
        double lift = LIFT_U * (1 - (1 - p) * (1 - p) * (1 - p));
        out.zc += lift;
        out.zLow += lift;
        // Sway with period CYCLE whose amplitude ramps in linearly over RAMP_MS; die 0 yaws
        // opposite to the other die.
        double s = StrictMath.sin(2 * Math.PI * ms / CYCLE) * Math.min(1, ms / RAMP_MS);
        out.x += JIT_U * s;
        double[] r = Quat.axisAngle(0, 0, 1, Math.toRadians(YAW_DEG * s * (die == 0 ? 1 : -1)), SCRATCH.get()[0]);
        Quat.mul(r, out.q, out.q);
        out.phase = DieSample.HELD;
    }




    public static void settle(DieSample loop, DieSample exit, DieSample start, double u,
            double ax, double ay, DieSample out) {
        settle(loop, exit, start, u, ax, ay, 0, 0, out);
    }

    public static void settle(DieSample loop, DieSample exit, DieSample start, double u,
            double ax, double ay, double px, double py, DieSample out) {
        double c = Math.max(0, Math.min(1, u));
        // Progress is clamped to [0,1], and at 1 the result is exactly start.
        if (c >= 1) {
            out.set(start);
            return;
        }
        // Smoothstep weight: position, height and rotation move by w times the exit-to-start
        // difference on top of the loop pose, while push bulges along (ax, ay) and cross along
        // (px, py), both zero at either end.
        double w = c * c * (3 - 2 * c);
        double push = APART * StrictMath.sin(Math.PI * c);
        double cross = StrictMath.sin(Math.PI * w);
        if (out != loop) out.set(loop);
        out.x += (start.x - exit.x) * w + ax * push + px * cross;
        out.y += (start.y - exit.y) * w + ay * push + py * cross;
        out.zc += (start.zc - exit.zc) * w;
        out.zLow = Math.max(0, out.zLow + (start.zLow - exit.zLow) * w);
        double[][] sc = SCRATCH.get();
        // The rotation from exit to start is slerped from identity by w and premultiplied onto the
        // loop orientation.
        double[] turn = Quat.mul(start.q, Quat.conj(exit.q, sc[1]), sc[2]);
        double[] part = Quat.slerp(Quat.set(sc[3], 1, 0, 0, 0), turn, w, sc[0]);
        Quat.mul(part, out.q, out.q);
    }
}
