package dev.midator.burmaldaholic.games.extras.logic;

import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.minecraft.nbt.CompoundTag;

/**
 * One ball as the server dropped it: its path through the pegs, the bin it ends in and what that paid, starting at
 * {@code start} (a level tick). The screen and the machine in the world both place the ball by {@link #pos}.
 */
public record PlinkoDrop(int seq, long start, int path, long stake, long paid, MachinePub pub) {
    /** Time the ball takes from one row of pegs to the next, and to settle in its bin. */
    public static final double ROW_MS = 180, SETTLE_MS = 400;
    public static final double DURATION_MS = (Payouts.PLINKO_ROWS + 1) * ROW_MS + SETTLE_MS;

    public int bin() {
        return Payouts.plinkoBin(path);
    }

    public int risk() {
        return pub.risk();
    }

    /** The multiplier of the bin, from the machine's table. */
    public double mult() {
        double[] t = pub.table();
        return bin() < t.length ? t[bin()] : 0;
    }

    /**
     * The ball {@code ms} after the start, as {@code {x, y}}: x in peg spacings from the middle (the bins sit at
     * {@code -6..6}), y in rows from the top (the bins at {@code ROWS + 1}), with a small hop over each peg.
     */
    public double[] pos(double ms) {
        double r = Math.max(0, Math.min(Payouts.PLINKO_ROWS + 1, ms / ROW_MS));
        int k = (int) Math.min(Payouts.PLINKO_ROWS, Math.floor(r));
        double f = r - k;
        double x0 = xAfter(k), x1 = xAfter(Math.min(Payouts.PLINKO_ROWS, k + 1));
        double hop = k < Payouts.PLINKO_ROWS ? 0.3 * Math.sin(Math.PI * f) : 0;
        return new double[]{x0 + (x1 - x0) * f, r - hop};
    }

    /** The ball's x after {@code rows} rows. */
    private double xAfter(int rows) {
        return Integer.bitCount(path & ((1 << rows) - 1)) - rows / 2.0;
    }

    public boolean over(double ms) {
        return ms >= DURATION_MS;
    }

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.putInt("seq", seq);
        t.putLong("start", start);
        t.putInt("path", path);
        t.putLong("stake", stake);
        t.putLong("paid", paid);
        t.putString("name", pub.name());
        t.putIntArray("pub", pub.encode());
        return t;
    }

    public static PlinkoDrop fromTag(CompoundTag t) {
        return new PlinkoDrop(t.getIntOr("seq", 0), t.getLongOr("start", 0), t.getIntOr("path", 0),
                t.getLongOr("stake", 0), t.getLongOr("paid", 0),
                MachinePub.decode(t.getStringOr("name", ""), t.getIntArray("pub").orElse(null)));
    }
}
