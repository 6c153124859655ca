package dev.midator.burmaldaholic.games.roulette.logic;

/**
 * What every client needs to replay the table's wheel: the round phase (0 betting, 1 no more
 * bets, 2 spin, 3 result) and its start tick, the launch (sequence, seed, tick and the rotor's
 * quantized anchor, see {@link RouletteDealer}), the spin's start and length, the result (-1
 * until the spin phase) and the previous one, and the table theme. Clients rebuild the same
 * {@link RotorModel} and {@link RouletteSpin} from it.
 */
public record RouletteSync(int phase, long phaseStart, int seq, int seed, long launchTick, long spinStart,
                           int spinTicks, int result, int lastResult, int theme,
                           int rotorCentiAngle, int rotorCentiOmega, int rotorDir, boolean rotorPush) {

    public static final int BETTING = 0, NO_MORE_BETS = 1, SPIN = 2, RESULT = 3;

    /** The table's state with its dealer's current rotor. */
    public static RouletteSync of(int phase, long phaseStart, RouletteDealer d, long spinStart, int spinTicks,
                                  int result, int lastResult, int theme) {
        return new RouletteSync(phase, phaseStart, d.seq(), d.seed(), d.launchTick(), spinStart, spinTicks,
                result, lastResult, theme, d.rotorCentiAngle(), d.rotorCentiOmega(), d.model().dir(),
                d.model().push());
    }

    public RotorModel rotorModel() {
        return new RotorModel(rotorCentiAngle / 100.0, rotorCentiOmega / 100.0, rotorDir, rotorPush);
    }

    public long[] encode() {
        return new long[] {phase, phaseStart, seq, seed, launchTick, spinStart, spinTicks, result, lastResult,
                theme, rotorCentiAngle, rotorCentiOmega, rotorDir, rotorPush ? 1 : 0};
    }

    public static RouletteSync decode(long[] a) {
        if (a.length != 14) throw new IllegalArgumentException("roulette sync of " + a.length);
        return new RouletteSync((int) a[0], a[1], (int) a[2], (int) a[3], a[4], a[5], (int) a[6], (int) a[7],
                (int) a[8], (int) a[9], (int) a[10], (int) a[11], (int) a[12], a[13] != 0);
    }
}
