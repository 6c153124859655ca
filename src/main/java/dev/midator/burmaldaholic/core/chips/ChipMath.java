package dev.midator.burmaldaholic.core.chips;

import java.util.Arrays;

/** Chip denominations and how an amount breaks into chips. */
public final class ChipMath {
    /** The denominations, largest first. */
    public static final int[] DENOMINATIONS = {25_000, 5_000, 1_000, 500, 100, 25, 5, 1};

    private ChipMath() {}

    /** The denominations, smallest first. */
    public static long[] ascending() {
        return Arrays.stream(DENOMINATIONS).asLongStream().sorted().toArray();
    }

    /**
     * Fills {@code out} with the chips {@code amount} is made of, largest first (greedy), as many
     * as fit in {@code out}. Returns the count written.
     */
    public static int discs(long amount, int[] out) {
        int n = 0;
        long left = amount;
        for (int d : DENOMINATIONS) {
            while (left >= d && n < out.length) {
                out[n++] = d;
                left -= d;
            }
        }
        return n;
    }
}
