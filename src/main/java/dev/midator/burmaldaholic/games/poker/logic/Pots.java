package dev.midator.burmaldaholic.games.poker.logic;

import java.util.ArrayList;
import java.util.List;

/** The main pot and the side pots of a hand, and who wins each. */
public final class Pots {
    private Pots() {
    }

    /** A pot and the seats that may win it (high hand among them). */
    public record Pot(long amount, List<Integer> eligible) {
        public Pot {
            eligible = List.copyOf(eligible);
        }
    }

    /**
     * Pots from what each seat put in this hand. Every distinct all-in level of a live seat closes a
     * pot; folded seats feed the pots but win none. Chips no live seat matched go to the pot below.
     */
    public static List<Pot> build(long[] contrib, boolean[] live) {
        List<Pot> out = new ArrayList<>();
        long floor = 0, carry = 0;
        while (true) {
            long level = Long.MAX_VALUE;
            for (int s = 0; s < contrib.length; s++) if (contrib[s] > floor) level = Math.min(level, contrib[s]);
            if (level == Long.MAX_VALUE) break;
            long amount = carry;
            List<Integer> eligible = new ArrayList<>();
            for (int s = 0; s < contrib.length; s++) {
                amount += Math.max(0, Math.min(contrib[s], level) - floor);
                if (live[s] && contrib[s] >= level) eligible.add(s);
            }
            floor = level;
            if (eligible.isEmpty()) {
                if (out.isEmpty()) carry = amount;
                else {
                    Pot last = out.removeLast();
                    out.add(new Pot(last.amount() + amount, last.eligible()));
                    carry = 0;
                }
                continue;
            }
            carry = 0;
            if (!out.isEmpty() && out.getLast().eligible().equals(eligible)) {
                Pot last = out.removeLast();
                amount += last.amount();
            }
            out.add(new Pot(amount, eligible));
        }
        return out;
    }

    /**
     * What each seat wins: every pot goes to its best eligible hands ({@code ranks[s]}, null for a
     * seat without one), split evenly; odd chips go one at a time to the winners first clockwise
     * from the button.
     */
    public static long[] award(List<Pot> pots, HandRank[] ranks, int button) {
        int n = ranks.length;
        long[] won = new long[n];
        for (Pot p : pots) {
            List<Integer> winners = new ArrayList<>();
            int best = Integer.MIN_VALUE;
            for (int s : p.eligible()) {
                int v = ranks[s] == null ? -1 : ranks[s].value();
                if (v > best) {
                    best = v;
                    winners.clear();
                }
                if (v == best) winners.add(s);
            }
            long share = p.amount() / winners.size(), odd = p.amount() % winners.size();
            for (int s : winners) won[s] += share;
            for (int i = 1; i <= n && odd > 0; i++) {
                int s = (button + i) % n;
                if (winners.contains(s)) {
                    won[s]++;
                    odd--;
                }
            }
        }
        return won;
    }
}
