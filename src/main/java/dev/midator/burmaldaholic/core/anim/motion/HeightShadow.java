package dev.midator.burmaldaholic.core.anim.motion;

/** Общая геометрия «высоты над полем» для изометрических тел: подъём тела и параметры его тени. */
public final class HeightShadow {

    private HeightShadow() {}

    /** Параметры подъёма и тени одной игры. */
    public record Style(
            double liftX, double liftY,   // подъём тела = z*k*(liftX, liftY)
            double shadowX, double shadowY, double shadowSlopeX, double shadowSlopeY, // смещение тени
            double alpha0, double alphaZeroZ, double alphaMin,                        // прозрачность тени
            double scaleZeroZ, double scaleMin) {}                                    // 0 = тень не уменьшается

    /**
     * Roulette's scaleZeroZ is 0, so its shadow keeps full size at any height.
     */
    public static final Style ROULETTE = new Style(-0.3, -0.7, 1, 1, 0, 0, 0.45, 8, 0, 0, 1);
    public static final Style DICE = new Style(   0.0, -0.9, 0, 0, 0, 0, 0.45, 10, 0, 12, 0);
    /**
     * Example for CRAPS, z=2, k=1: alpha 0.45*(1-2/4)=0.225, above the 0.2 floor. Scale is
     * max(0.6, 1-2/5)=0.6, so shadowSize is 2.
     */
    public static final Style CRAPS = new Style(  0.0, -1.0, 0, 0, .25, .15, 0.45, 4, .2, 5, .6);

    /** Выход: смещение тела и параметры тени. */
    public static final class Out {
        public double dx, dy, shadowDx, shadowDy, shadowAlpha, shadowScale;
        public int shadowSize; // 0 близко … 2 далеко (размер теневого круга)
    }

    /** z — высота над полем (отрицательная считается нулём), k — масштаб в пикселях.
     *  Альфа тени линейно падает от alpha0 к нулю на высоте alphaZeroZ, но не ниже alphaMin;
     *  масштаб тени так же падает к нулю на scaleZeroZ, но не ниже scaleMin. */
    public static void apply(Style s, double z, double k, Out o) {
        // Negative heights act as zero, so a body below the field gets no lift and a full shadow.
        double h = Math.max(0, z);
        o.dx = s.liftX * h * k;
        o.dy = s.liftY * h * k;
        o.shadowDx = (s.shadowX + s.shadowSlopeX * h) * k;
        o.shadowDy = (s.shadowY + s.shadowSlopeY * h) * k;
        // Example for ROULETTE, z=4, k=2: body offset is (-2.4, -5.6) and alpha is
        // 0.45*(1-4/8)=0.225.
        double a = s.alpha0 * (1 - h / s.alphaZeroZ);
        // The alphaMin floor is applied first, then the result is clamped to 0..1.
        o.shadowAlpha = Math.max(0, Math.min(1, Math.max(s.alphaMin, a)));
        o.shadowScale = s.scaleZeroZ > 0 ? Math.max(s.scaleMin, Math.min(1, 1 - h / s.scaleZeroZ)) : 1;
        // Scale above 0.9 gives size 0, above 0.7 gives 1, anything lower gives 2.
        o.shadowSize = o.shadowScale > 0.9 ? 0 : o.shadowScale > 0.7 ? 1 : 2;
    }
}
