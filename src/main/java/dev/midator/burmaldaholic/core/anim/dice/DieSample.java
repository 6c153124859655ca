package dev.midator.burmaldaholic.core.anim.dice;

/**
 * Mutable out-parameter for {@link DiceRoll#sample}; reusing one instance per
 * reader keeps sampling allocation-free.
 */
public final class DieSample {

    /**
     * Phase codes stored in phase; phaseName gives "?" followed by the number for anything else.
     */
    public static final int HELD = 0;
    public static final int AIR = 1;
    public static final int ROLL = 2;
    public static final int TEETER = 3;
    public static final int SLIDE = 4;
    public static final int ROCK = 5;
    public static final int REST = 6;

    public double x;

    public double y;

    /** Height of the lowest point. */
    public double zLow;

    /** Height of the center. */
    public double zc;

    /** Vertical velocity. */
    public double vz;

    /** Orientation quaternion (w, x, y, z). */
    public final double[] q = new double[4];

    /** Angular speed. */
    public double omega;

    public double speed;

    /** One of the phase constants above. */
    public int phase;

    /**
     * q is copied element by element, so the two samples never share an orientation array.
     */
    public DieSample set(DieSample o) {
        x = o.x;
        y = o.y;
        zLow = o.zLow;
        zc = o.zc;
        vz = o.vz;
        Quat.copy(o.q, q);
        omega = o.omega;
        speed = o.speed;
        phase = o.phase;
        return this;
    }

    public static String phaseName(int phase) {
        return switch (phase) {
            case HELD -> "HELD";
            case AIR -> "AIR";
            case ROLL -> "ROLL";
            case TEETER -> "TEETER";
            case SLIDE -> "SLIDE";
            case ROCK -> "ROCK";
            case REST -> "REST";
            default -> "?" + phase;
        };
    }
}
