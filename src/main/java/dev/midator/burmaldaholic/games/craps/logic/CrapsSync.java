package dev.midator.burmaldaholic.games.craps.logic;

/**
 * What every client needs to play the table's last throw the same way: the roll count, the server
 * tick it was thrown, its dice, seed, side and rest time, the puck before and after, the event, the
 * side the next throw comes from and the felt theme. Flat int wire form.
 *
 * @param rolls       throws so far (0 before the first; a client replays a throw when this changes)
 * @param rollTime    the level's game time of the throw
 * @param event       the {@link RollEvent.Kind} ordinal, -1 before the first throw
 * @param restMs      when the solved dice rest, 0 if not known
 * @param shooterSide the side this throw came from ({@code CrapsThrow.RIGHT} or {@code LEFT})
 * @param nextSide    the side the next throw comes from
 */
public record CrapsSync(int rolls, long rollTime, int seed, int d1, int d2, int pointBefore, int point,
                        int event, int restMs, int shooterSide, int nextSide, int theme) {
    public static final int VERSION = 1;
    public static final CrapsSync NONE = new CrapsSync(0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0);

    public int total() { return d1 + d2; }

    /** The same table with a new point and next side and no new throw. */
    public CrapsSync withTable(int point, int nextSide, int theme) {
        return new CrapsSync(rolls, rollTime, seed, d1, d2, pointBefore, point, event, restMs, shooterSide, nextSide, theme);
    }

    // wire: [version, rolls, timeHi, timeLo, seed, d1, d2, pointBefore, point, event, restMs, shooterSide, nextSide, theme]
    public int[] encode() {
        return new int[]{VERSION, rolls, (int) (rollTime >>> 32), (int) rollTime, seed, d1, d2, pointBefore, point,
                event, restMs, shooterSide, nextSide, theme};
    }

    public static CrapsSync decode(int[] w) {
        if (w.length != 14 || w[0] != VERSION) {
            throw new IllegalArgumentException("craps sync v" + (w.length > 0 ? w[0] : -1));
        }
        return new CrapsSync(w[1], (long) w[2] << 32 | (w[3] & 0xffffffffL), w[4], w[5], w[6], w[7], w[8],
                w[9], w[10], w[11], w[12], w[13]);
    }
}
