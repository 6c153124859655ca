package dev.midator.burmaldaholic.games.roulette.logic;

import dev.midator.burmaldaholic.core.ui.v2.V2Keys;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * One player's chips on the layout for a round, checked against the table's limits. Chips are
 * taken from the balance as they go down: every change returns what to take (or give back), and
 * each one is a step {@link #undo} takes back whole. {@link #settle} pays the round and keeps its
 * bets for {@link #rebet}.
 */
public final class RouletteBets {

    /** Each chip at least {@code min}, the player's total at most {@code max} (0: no cap), and at
     *  least {@code minTotal} on the layout before a spin. */
    public record Limits(long min, long max, long minTotal) {}

    /** Why a change was refused: a translation key and its argument (or none). */
    public record Refusal(String key, Object... args) {}

    /** A settled round: what was staked and what came back. */
    public record Settlement(long staked, long returned) {
        public long net() { return returned - staked; }
    }

    public static final String ABOVE_MAX = V2Keys.REASON_ABOVE_MAX;
    public static final String BELOW_MIN = V2Keys.REASON_BELOW_MIN;
    public static final String NOT_ENOUGH = V2Keys.REASON_NOT_ENOUGH;
    public static final String MIN_TOTAL = "gui.burmaldaholic.roulette.error.min_total";
    public static final String NOTHING = V2Keys.REASON_CANNOT_DOUBLE;
    public static final String NO_LAST = "gui.burmaldaholic.roulette.v2.reason.no_last_bets";

    private final Map<Spot, Long> bets = new LinkedHashMap<>();
    private final Deque<Map<Spot, Long>> steps = new ArrayDeque<>();
    private Map<Spot, Long> last = Map.of();

    public Map<Spot, Long> bets() { return Collections.unmodifiableMap(bets); }

    public Map<Spot, Long> last() { return last; }

    public long total() { return sum(bets); }

    public long lastTotal() { return sum(last); }

    /** Puts {@code adds} on the layout as one step, or refuses it whole; the chips come from {@code balance}. */
    public @Nullable Refusal add(Map<Spot, Long> adds, Limits lim, long balance) {
        long sum = sum(adds);
        for (long a : adds.values()) if (a < Math.max(1, lim.min())) return new Refusal(BELOW_MIN, lim.min());
        if (lim.max() > 0 && total() + sum > lim.max()) return new Refusal(ABOVE_MAX, lim.max());
        if (sum > balance) return new Refusal(NOT_ENOUGH, sum);
        adds.forEach((s, a) -> bets.merge(s, a, Long::sum));
        steps.push(new LinkedHashMap<>(adds));
        return null;
    }

    /** Doubles every bet on the layout. */
    public @Nullable Refusal doubleUp(Limits lim, long balance) {
        return bets.isEmpty() ? new Refusal(NOTHING) : add(new LinkedHashMap<>(bets), lim, balance);
    }

    /** Puts last round's bets down again. */
    public @Nullable Refusal rebet(Limits lim, long balance) {
        return last.isEmpty() ? new Refusal(NO_LAST) : add(last, lim, balance);
    }

    /** Takes back the latest step; returns the chips to give back. */
    public long undo() {
        Map<Spot, Long> step = steps.poll();
        if (step == null) return 0;
        step.forEach((s, a) -> bets.computeIfPresent(s, (k, v) -> v - a > 0 ? v - a : null));
        return sum(step);
    }

    /** Takes every bet back; returns the chips to give back. */
    public long clear() {
        long t = total();
        bets.clear();
        steps.clear();
        return t;
    }

    /** Whether the layout holds enough to spin. */
    public @Nullable Refusal canSpin(Limits lim) {
        return lim.minTotal() > 0 && total() < lim.minTotal() ? new Refusal(MIN_TOTAL, lim.minTotal()) : null;
    }

    /** Pays the round on {@code result}: every spot covering it returns its stake and its odds. The
     *  bets are kept for the next rebet and the layout is cleared. */
    public Settlement settle(int result) {
        long back = 0;
        for (var e : bets.entrySet()) back += e.getKey().returnFor(result, e.getValue());
        Settlement s = new Settlement(total(), back);
        if (!bets.isEmpty()) last = Collections.unmodifiableMap(new LinkedHashMap<>(bets));
        bets.clear();
        steps.clear();
        return s;
    }

    private static long sum(Map<Spot, Long> m) {
        return m.values().stream().mapToLong(Long::longValue).sum();
    }
}
