package dev.midator.burmaldaholic.client.dealer;

import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

/**
 * The dealer choreography: the arm and head rotations (radians) of a gesture at an age, or of the
 * idle sway at rest. Reduced motion plays each gesture as a half-height hold without swings.
 */
public final class DealerMotion {
    private DealerMotion() {}

    /** Arm rotations about x, y and z, and the head's nod. */
    public record Pose(float rightX, float rightY, float rightZ, float leftX, float leftY, float leftZ, float headX) {
        /** Hands held over the felt. */
        public static final Pose REST = new Pose(-0.35f, 0f, 0f, -0.35f, 0f, 0f, 0f);
    }

    /**
     * The pose {@code ageMs} into {@code g}, aimed {@code towardSeat} (-1 left to 1 right);
     * {@link DealerGesture#NONE} sways with {@code idleMs}.
     */
    public static Pose pose(DealerGesture g, double ageMs, float towardSeat, boolean reduceMotion, double idleMs) {
        if (g == DealerGesture.NONE || g.ms <= 0) {
            float sway = (float) Math.sin(idleMs / 900.0) * 0.04f;
            return new Pose(Pose.REST.rightX() + sway, 0f, 0f, Pose.REST.leftX() - sway, 0f, 0f, 0f);
        }
        double u = Math.max(0, Math.min(1, ageMs / g.ms));
        float bell = reduceMotion ? 0.5f : (float) Math.sin(Math.PI * u);
        float wave = reduceMotion ? 0f : (float) Math.sin(4 * Math.PI * u);
        float r = Pose.REST.rightX(), l = Pose.REST.leftX();
        float aim = towardSeat * 0.45f * bell;
        return switch (g) {
            case DEAL -> new Pose(r - 0.8f * bell, aim, 0f, l, 0f, 0f, 0.12f * bell);
            case PAY, POT_PUSH -> new Pose(r - 0.9f * bell, aim, 0f, l - 0.9f * bell, aim, 0f, 0.15f * bell);
            case SWEEP -> new Pose(r, 0f, 0f, l - 0.7f * bell, 0.6f * wave, 0f, 0.1f * bell);
            case SHUFFLE -> new Pose(r - 0.4f * bell - 0.15f * wave, 0f, 0f, l - 0.4f * bell + 0.15f * wave, 0f, 0f, 0.2f * bell);
            case SPIN -> new Pose(r - 1.1f * bell, aim, 0.3f * bell, l, 0f, 0f, 0.1f * bell);
            case WAVE_OFF -> new Pose(r - 1.4f * bell, 0f, 0.3f * wave, l, 0f, 0f, 0f);
            case STICK_PULL -> new Pose(r - 0.5f * (1 - bell), aim, 0f, l - 0.5f * (1 - bell), aim, 0f, 0.1f * bell);
            case STICK_PUSH -> new Pose(r - 0.9f * bell, aim, 0f, l - 0.9f * bell, aim, 0f, 0.1f * bell);
            case NONE -> Pose.REST;
        };
    }

    /** The pose for an enderman's long arms: the same motion with smaller swings. */
    public static Pose ender(Pose p) {
        return new Pose(p.rightX() * 0.6f, p.rightY() * 0.6f, p.rightZ() * 0.6f,
                p.leftX() * 0.6f, p.leftY() * 0.6f, p.leftZ() * 0.6f, p.headX());
    }
}
