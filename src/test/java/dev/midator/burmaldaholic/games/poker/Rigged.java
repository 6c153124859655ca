package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.games.poker.logic.Cards;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.random.RandomGenerator;

/** A random source whose shuffles deal the given cards first (the rest of the deck in order). */
public final class Rigged implements RandomGenerator {
    /**
     * One pick per shuffle step, 51 per deck, used in the order they were made.
     */
    private final Deque<Integer> draws = new ArrayDeque<>();

    /** Each argument is one deck's leading cards, e.g. {@code "As Kd 7c"}. */
    public Rigged(String... decks) {
        for (String top : decks) {
            Set<Integer> want = new LinkedHashSet<>();
            for (int c : Cards.parse(top)) want.add(c);
            // The rest of the deck follows in ascending order; the set keeps the wanted cards
            // first and drops repeats.
            for (int c = 0; c < 52; c++) want.add(c);
            int[] target = want.stream().mapToInt(Integer::intValue).toArray();
            int[] d = new int[52];
            for (int i = 0; i < 52; i++) d[i] = i;
            // replay Cards.shuffled: at step i it swaps d[i] with d[j]; pick j so d[i] ends as the target
            for (int i = 51; i > 0; i--) {
                int j = 0;
                while (d[j] != target[i]) j++;
                draws.add(j);
                int t = d[i];
                d[i] = d[j];
                d[j] = t;
            }
        }
    }

    @Override
    public int nextInt(int bound) {
        // With no picks left every pick is 0, so later shuffles stay deterministic.
        return draws.isEmpty() ? 0 : draws.poll();
    }

    /** Draws near 1: bots never bluff a raise and their noise leans to calling. */
    @Override
    public long nextLong() {
        // All bits set: the library's default nextDouble, built from the top 53 bits of nextLong,
        // then gives the largest double below 1.
        return -1L;
    }
}
