package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

/** The racetrack's call bets: each spreads a fixed number of chips over the layout's spots. */
public final class Racetrack {

    private Racetrack() {}

    /** The call bets, left to right as the table shows them. */
    public enum Section {
        /** Voisins du zéro: the 17 numbers from 22 to 25 around zero, 9 chips. */
        VOISINS("voisins", "trio 0 2 3", "trio 0 2 3", "split 4 7", "split 12 15", "split 18 21",
                "split 19 22", "corner 25 26 28 29", "corner 25 26 28 29", "split 32 35"),
        /** Tiers du cylindre: the 12 numbers from 27 to 33 opposite zero, 6 splits. */
        TIERS("tiers", "split 5 8", "split 10 11", "split 13 16", "split 23 24", "split 27 30", "split 33 36"),
        /** Orphelins: the 8 numbers left over, 5 chips. */
        ORPHELINS("orphelins", "straight 1", "split 6 9", "split 14 17", "split 17 20", "split 31 34"),
        /** Jeu zéro: the 7 numbers from 12 to 15 around zero, 4 chips. */
        ZERO("zero", "split 0 3", "split 12 15", "straight 26", "split 32 35");

        private final String id;
        private final Map<Spot, Integer> chips = new LinkedHashMap<>();

        Section(String id, String... bets) {
            this.id = id;
            for (String b : bets) {
                String[] p = b.split(" ");
                Spot s = Spot.of(BetType.valueOf(p[0].toUpperCase(Locale.ROOT)),
                        Arrays.stream(p, 1, p.length).map(Integer::valueOf).toList());
                chips.merge(s, 1, Integer::sum);
            }
        }

        public String id() { return id; }

        /** Chips per spot. */
        public Map<Spot, Integer> chips() { return Collections.unmodifiableMap(chips); }

        /** Chips the whole call takes. */
        public int units() { return chips.values().stream().mapToInt(Integer::intValue).sum(); }

        /** The numbers the call covers. */
        public Set<Integer> numbers() {
            Set<Integer> out = new TreeSet<>();
            chips.keySet().forEach(s -> out.addAll(s.numbers()));
            return out;
        }

        /** The bets the call places with {@code unit} per chip. */
        public Map<Spot, Long> bets(long unit) {
            Map<Spot, Long> out = new LinkedHashMap<>();
            chips.forEach((s, k) -> out.put(s, k * unit));
            return out;
        }

        public static Optional<Section> byId(String id) {
            return Arrays.stream(values()).filter(s -> s.id.equals(id)).findFirst();
        }
    }
}
