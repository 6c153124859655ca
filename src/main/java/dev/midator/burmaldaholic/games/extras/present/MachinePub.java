package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.games.extras.logic.Payouts;

import java.util.Arrays;

/**
 * The public snapshot of a machine: its {@code name}, the {@code risk} profile (clamped to 0..2), and the
 * payout {@code table} as integer CENTI-multipliers ({@code 75} = ×0.75, {@code 1340} = ×13.40).
 *
 * <p>Encoded as {@code [version=1, risk, centi...]}.
 */
public record MachinePub(String name, int risk, int[] centi) {

    public static final int VERSION = 1;
    /** Names longer than this are truncated. */
    public static final int MAX_NAME = 16;

    /** The empty snapshot, also returned for any malformed encoding. */
    public static final MachinePub EMPTY = new MachinePub("", 0, new int[0]);

    public MachinePub {
        // Null becomes "". Longer names keep their first 16 characters.
        name = name == null ? "" : (name.length() > MAX_NAME ? name.substring(0, MAX_NAME) : name);
        // The array is cloned, so later changes to the caller's array don't alter this snapshot.
        centi = centi == null ? new int[0] : centi.clone();
        // Out-of-range risk is pinned: 5 becomes 2 and -1 becomes 0.
        risk = Math.max(0, Math.min(2, risk));
    }

    /** Plinko: the risk + multiplier {@code table} (×, e.g. 0.75 → 75). */
    public static MachinePub plinko(String name, int risk, double[] table) {
        int[] c = new int[table.length];
        // Rounds to the nearest hundredth, e.g. 13.4 gives 1340 and 0.75 gives 75.
        for (int i = 0; i < table.length; i++) c[i] = (int) Math.round(table[i] * 100.0);
        return new MachinePub(name, risk, c);
    }

    /** Wheel: no static table, so an empty {@code centi} and risk 0. */
    public static MachinePub wheel(String name) {
        return new MachinePub(name, 0, new int[0]);
    }

    /** The decoded table as ×-multipliers (e.g. {@code 0.75}, {@code 13.4}). */
    public double[] table() {
        double[] t = new double[centi.length];
        for (int i = 0; i < centi.length; i++) t[i] = centi[i] / 100.0;
        return t;
    }

    /** {@code [version, risk, centi...]} as ints. */
    public int[] encode() {
        int[] a = new int[2 + centi.length];
        a[0] = VERSION;
        a[1] = risk;
        System.arraycopy(centi, 0, a, 2, centi.length);
        return a;
    }

    /** Decode a received tail (for {@code name}); any malformed/absent tail degrades to {@link #EMPTY}. */
    public static MachinePub decode(String name, int[] a) {
        // A wrong version or fewer than two ints yields EMPTY, whose name is "" rather than the
        // given name.
        if (a == null || a.length < 2 || a[0] != VERSION) return EMPTY;
        // Risk from the wire is re-clamped to 0..2 by the constructor.
        return new MachinePub(name, a[1], Arrays.copyOfRange(a, 2, a.length));
    }

    /**
     * A compact ×-multiplier display token: {@link Payouts#formatMultiplier formatMultiplier} with the
     * leading zero of a sub-unit value dropped ({@code "0.75"} → {@code ".75"}).
     */
    public static String compact(double mult) {
        String s = Payouts.formatMultiplier(mult);
        // Only sub-unit values lose the leading zero, so "0.75" becomes ".75" while "13.40" stays
        // as it is.
        return s.startsWith("0.") ? s.substring(1) : s;
    }

    @Override
    public boolean equals(Object o) {
        // Records compare array components by reference, so this override compares the table
        // contents. The name is never null after construction.
        return o instanceof MachinePub p && p.name.equals(name) && p.risk == risk && Arrays.equals(p.centi, centi);
    }

    @Override
    public int hashCode() {
        // Uses content hashing to stay consistent with the content-based equals.
        return name.hashCode() * 31 + risk * 7 + Arrays.hashCode(centi);
    }

    @Override
    public String toString() {
        return "MachinePub[" + name + ", " + risk + ", " + Arrays.toString(centi) + "]";
    }
}
