package dev.midator.burmaldaholic.core.anim;

/** Easing curves over a phase in [0, 1] (clamped); each maps 0 to 0 and 1 to 1. */
public enum Ease {
    LINEAR {
        @Override double curve(double t) { return t; }
    },
    IN_CUBIC {
        @Override double curve(double t) { return t * t * t; }
    },
    OUT_CUBIC {
        @Override double curve(double t) { double u = 1 - t; return 1 - u * u * u; }
    },
    IN_OUT_CUBIC {
        @Override double curve(double t) { return t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2; }
    },
    /** Overshoots a little past 1, then settles. */
    OUT_BACK {
        @Override double curve(double t) {
            double c1 = 1.70158, c3 = c1 + 1, u = t - 1;
            return 1 + c3 * u * u * u + c1 * u * u;
        }
    },
    /** Lands and bounces three times, smaller each time. */
    OUT_BOUNCE {
        @Override double curve(double t) {
            double n = 7.5625, d = 2.75;
            if (t < 1 / d) return n * t * t;
            if (t < 2 / d) { t -= 1.5 / d; return n * t * t + 0.75; }
            if (t < 2.5 / d) { t -= 2.25 / d; return n * t * t + 0.9375; }
            t -= 2.625 / d;
            return n * t * t + 0.984375;
        }
    };

    abstract double curve(double t);

    public double apply(double t) {
        return curve(Math.max(0.0, Math.min(1.0, t)));
    }
}
