package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * One place on the layout a chip can go: a bet type and the numbers it covers (ascending).
 * Its {@link #key()} names it in ids, sync tags and actions; {@link #parseKey} accepts only
 * the spots {@link #all} lists.
 */
public record Spot(BetType type, List<Integer> numbers) {

    public Spot {
        numbers = numbers.stream().sorted().toList();
    }

    public static Spot of(BetType type, List<Integer> numbers) { return new Spot(type, numbers); }

    public boolean covers(int n) { return numbers.contains(n); }

    /** What {@code amount} on this spot returns when {@code result} comes up: stake and winnings, or 0. */
    public long returnFor(int result, long amount) {
        return covers(result) ? amount * (type.payout() + 1L) : 0L;
    }

    /** The outside box's index: 1-3 for dozens and columns, 0 for the even chances; -1 inside. */
    public int index() {
        return switch (type) {
            case COLUMN -> numbers.get(0);
            case DOZEN -> (numbers.get(0) - 1) / 12 + 1;
            default -> type.inside() ? -1 : 0;
        };
    }

    /** {@code red}, {@code dozen_2}, {@code column_3}, {@code split_17_20}, ... */
    public String key() {
        if (!type.inside()) return index() > 0 ? type.id() + "_" + index() : type.id();
        return type.id() + "_" + numbers.stream().map(String::valueOf).collect(Collectors.joining("_"));
    }

    public static Optional<Spot> parseKey(String key) {
        return Optional.ofNullable(BY_KEY.get(key));
    }

    private static final Map<String, Spot> BY_KEY = new HashMap<>();

    static {
        for (BetType t : BetType.values()) for (Spot s : all(t)) BY_KEY.put(s.key(), s);
    }

    /** The numbers of an outside bet; {@code i} picks the dozen or column (1-3) and is ignored otherwise. */
    public static List<Integer> outsideNumbers(BetType type, int i) {
        List<Integer> out = new ArrayList<>();
        for (int n = 1; n <= 36; n++) {
            boolean in = switch (type) {
                case COLUMN -> n % 3 == i % 3;
                case DOZEN -> (n - 1) / 12 + 1 == i;
                case LOW -> n <= 18;
                case HIGH -> n >= 19;
                case EVEN -> n % 2 == 0;
                case ODD -> n % 2 == 1;
                case RED -> Wheel.color(n) == Wheel.Color.RED;
                case BLACK -> Wheel.color(n) == Wheel.Color.BLACK;
                default -> throw new IllegalArgumentException("inside bet " + type);
            };
            if (in) out.add(n);
        }
        return out;
    }

    /** Every spot of a type, in layout order. */
    public static List<Spot> all(BetType type) {
        List<Spot> out = new ArrayList<>();
        switch (type) {
            case STRAIGHT -> { for (int n = 0; n <= 36; n++) out.add(of(type, List.of(n))); }
            case SPLIT -> {
                for (int n = 1; n <= 3; n++) out.add(of(type, List.of(0, n)));
                for (int n = 1; n <= 36; n++) {
                    if (n % 3 != 0) out.add(of(type, List.of(n, n + 1)));
                    if (n <= 33) out.add(of(type, List.of(n, n + 3)));
                }
            }
            case STREET -> { for (int n = 1; n <= 34; n += 3) out.add(of(type, List.of(n, n + 1, n + 2))); }
            case TRIO -> { out.add(of(type, List.of(0, 1, 2))); out.add(of(type, List.of(0, 2, 3))); }
            case FIRST_FOUR -> out.add(of(type, List.of(0, 1, 2, 3)));
            case CORNER -> {
                for (int n = 1; n <= 32; n++) if (n % 3 != 0) out.add(of(type, List.of(n, n + 1, n + 3, n + 4)));
            }
            case SIX_LINE -> { for (int n = 1; n <= 31; n += 3) out.add(of(type, List.of(n, n + 1, n + 2, n + 3, n + 4, n + 5))); }
            case COLUMN, DOZEN -> { for (int i = 1; i <= 3; i++) out.add(of(type, outsideNumbers(type, i))); }
            default -> out.add(of(type, outsideNumbers(type, 0)));
        }
        return out;
    }
}
