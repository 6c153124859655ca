package dev.midator.burmaldaholic.core.anim.motion;

/** След движения: выборка прошлых позиций пути без аллокаций. */
public final class Streak {

    /** Позиция пути в момент {@code tMs}. */
    @FunctionalInterface
    public interface Sampler {
        void at(double tMs, double[] xy);
    }

    private final int maxSamples;
    private final double minShutterMs;
    private final double maxShutterMs;
    private final double minArcPx;

    /** 8 выборок, выдержка 8..33 мс, минимальная дуга 3 px. */
    public Streak() {
        this(8, 8.0, 33.0, 3.0);
    }

    public Streak(int maxSamples, double minShutterMs, double maxShutterMs, double minArcPx) {
        // !(minShutterMs > 0) also rejects NaN.
        if (maxSamples < 1 || !(minShutterMs > 0) || maxShutterMs < minShutterMs) {
            throw new IllegalArgumentException("streak");
        }
        this.maxSamples = maxSamples;
        this.minShutterMs = minShutterMs;
        this.maxShutterMs = maxShutterMs;
        this.minArcPx = minArcPx;
    }

    /** Точки следа: количество = ceil(arc/maxGap), не больше maxSamples и ёмкости out.
     *  out = [x0,y0,x1,y1,...] от самой новой к самой старой; ничего не записано (arc<minArcPx) -> 0. */
    public int samples(Sampler s, double t, double frameDt, double maxGapPx, double[] outXY) {
        int cap = Math.min(maxSamples, outXY.length / 2);
        // Zero capacity, or a gap that is non-positive or NaN, yields no points.
        if (cap <= 0 || !(maxGapPx > 0)) return 0;
        // Example with the defaults: frameDt 50 gives a shutter of 33, and frameDt 4 gives 8.
        double shutter = Math.max(minShutterMs, Math.min(maxShutterMs, frameDt));

        // arc uses the shared buffers a and b; the loop below overwrites a only after it returns.
        double arc = arc(s, t, shutter);
        if (arc < minArcPx) return 0;

        // Example: arc 20 with maxGap 6 gives ceil(3.33) = 4 points, then limited to cap.
        int count = (int) Math.min(cap, Math.max(1, Math.ceil(arc / maxGapPx)));
        for (int i = 1; i <= count; i++) {
            // Points start one step back from t, so the position at t itself is never written.
            s.at(t - shutter * i / count, a);
            outXY[2 * (i - 1)] = a[0];
            outXY[2 * (i - 1) + 1] = a[1];
        }
        return count;
    }

    /** Длина ломаной по {@code maxSamples} шагам выдержки назад от t. */
    public double arc(Sampler s, double t, double shutterMs) {
        s.at(t, a);
        double len = 0;
        // Always takes maxSamples steps, no matter how many points samples will write.
        for (int i = 1; i <= maxSamples; i++) {
            s.at(t - shutterMs * i / maxSamples, b);
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            len += Math.sqrt(dx * dx + dy * dy);
            a[0] = b[0];
            a[1] = b[1];
        }
        return len;
    }

    /** Альфа i-й точки (0 = новейшая) из count: линейно a0->a1. */
    public static double alpha(int i, int count, double a0, double a1) {
        // Example: i=2, count 5, a0 1, a1 0 gives 0.5.
        return count <= 1 ? a0 : a0 + (a1 - a0) * i / (count - 1.0);
    }

    // Рабочие буферы одного экземпляра: экземпляр не потокобезопасен.
    private final double[] a = new double[2];
    private final double[] b = new double[2];
}
