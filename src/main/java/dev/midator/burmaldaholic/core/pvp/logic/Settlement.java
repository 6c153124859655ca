package dev.midator.burmaldaholic.core.pvp.logic;

import java.util.Arrays;

/**
 * How a match's pot is paid out: all of it to the winner; with no winner (a tie) every stake goes back.
 *
 * @param paid what each seat is paid
 * @param net  what each seat came out with: the payment less its stake
 */
public record Settlement(long[] paid, long[] net) {
    /** No winner: every stake goes back. */
    public static final int TIE = -1;

    /** The settlement of the held {@code stakes} when seat {@code winner} (or {@link #TIE}) takes the pot. */
    public static Settlement of(long[] stakes, int winner) {
        long pot = Arrays.stream(stakes).sum();
        long[] paid = new long[stakes.length];
        long[] net = new long[stakes.length];
        for (int i = 0; i < stakes.length; i++) {
            paid[i] = winner == TIE ? stakes[i] : i == winner ? pot : 0;
            net[i] = paid[i] - stakes[i];
        }
        return new Settlement(paid, net);
    }
}
