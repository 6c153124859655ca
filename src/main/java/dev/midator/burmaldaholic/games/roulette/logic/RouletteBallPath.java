package dev.midator.burmaldaholic.games.roulette.logic;

/** Where the ball lies on the rotor: pocket angles in the rotor's frame, zero at 0 degrees. */
public final class RouletteBallPath {

    private RouletteBallPath() {}

    /** The centre of pocket {@code n}, in degrees from zero along {@link Wheel#ORDER}. */
    public static double pocketAngle(int n) {
        return Wheel.wheelIndex(n) * RouletteSpin.STEP;
    }
}
