package dev.midator.burmaldaholic.core.anim.motion;

/** Правило ускорения анимаций.
 *   - SHARED: ускорение действует только при speed > 1 и если клиент сам публикует результат,
 *     иначе множитель 1.
 *   - LOCAL: множитель всегда равен speed. */
public enum SpeedPolicy {
    SHARED,
    LOCAL;

    /** Множитель скорости для профиля. */
    public double factor(double speed, boolean clientPostsResult) {
        // !(speed > 0) rejects NaN as well as zero and negatives.
        if (!(speed > 0)) throw new IllegalArgumentException("speed " + speed);
        switch (this) {
            case SHARED:
                // Under SHARED, speeds below 1 are never applied: factor(0.5, true) is 1. Example:
                // duration(1000, 2, true) is 500 ms, but it stays 1000 ms when the client does not
                // post the result.
                return speed > 1.0 && clientPostsResult ? speed : 1.0;
            case LOCAL:
                return speed;
            default:
                throw new MatchException(null, null);
        }
    }

    /** Время, умноженное на множитель скорости. */
    public double scale(double ms, double speed, boolean clientPostsResult) {
        return ms * factor(speed, clientPostsResult);
    }

    /** Длительность анимации, делённая на множитель скорости. */
    public double duration(double animMs, double speed, boolean clientPostsResult) {
        return animMs / factor(speed, clientPostsResult);
    }

    /** Проценты -> множитель: 100 -> 1.0. */
    public static double speedOf(int pct) {
        return pct / 100.0;
    }
}
