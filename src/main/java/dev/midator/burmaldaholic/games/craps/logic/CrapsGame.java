package dev.midator.burmaldaholic.games.craps.logic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.LongPredicate;

import org.jspecify.annotations.Nullable;

/**
 * The rules of one craps table, without the world: the seats at it, the shooter, the puck, every bet
 * on the felt and the clock of the betting window and the roll timer (in game ticks).
 *
 * <p>Line bets go on the come-out, come bets once a point is on; come bets travel to the number
 * they roll. Odds go behind a line or a travelled come bet in unit steps up to the allowed multiple
 * and pay true odds; come odds are off on the come-out. The field is a one-roll bet. Money is the
 * caller's: a bet is taken through the {@code pay} it is given, and {@link #returns} says what each
 * seat gets back from the last roll.
 */
public final class CrapsGame {
    /** Kinds of flat bet. */
    public static final List<String> KINDS = List.of("pass", "dont_pass", "come", "dont_come", "field");
    /** What 2 and 12 pay on the field per chip staked; the other field numbers pay even. */
    public static final int FIELD_TWO = 2, FIELD_TWELVE = 3;
    /** Points one shooter makes in one hand to be hot. */
    public static final int HOT_POINTS = 3;

    private static final String K = "gui.burmaldaholic.craps.v2.reason.";

    /** One bet on the felt; {@code point} is the number a come bet travelled to (0 before, and on line and field bets). */
    public static final class Bet {
        public final int id, seat;
        public final String kind;
        public long flat, odds;
        public int point;

        Bet(int id, int seat, String kind, long flat, long odds, int point) {
            this.id = id; this.seat = seat; this.kind = kind; this.flat = flat; this.odds = odds; this.point = point;
        }

        public boolean dont() { return kind.startsWith("dont"); }

        public boolean line() { return kind.equals("pass") || kind.equals("dont_pass"); }
    }

    /**
     * What one roll did to one bet: {@code win}, {@code lose}, {@code push} or {@code move} (a come bet
     * travelling to {@code movedTo}); {@code point} is where it stood, {@code ret} what goes back to the seat.
     */
    public record Result(int seat, int id, String kind, int point, long flat, long odds, String outcome, long ret,
                         int movedTo) {
        public long staked() { return flat + odds; }

        public boolean settled() { return !outcome.equals("move"); }

        public long net() { return settled() ? ret - flat - odds : 0; }
    }

    private final List<Bet> bets = new ArrayList<>();
    private final TreeSet<Integer> seats = new TreeSet<>();
    private final Map<Integer, Deque<long[]>> placed = new HashMap<>();
    private List<Result> last = List.of();
    private int point, shooter = -1, pointsMade, nextId = 1;
    private long min = 1, max, windowEnd = -1, rollBy = -1, idleAt;
    private int multiple = 2, windowTicks, rollTicks;

    /** Table limits: the smallest and largest flat bet (max 0 = none) and the odds multiple. */
    public void limits(long min, long max, int multiple) {
        this.min = Math.max(1, min);
        this.max = max;
        this.multiple = Math.max(1, multiple);
    }

    public int point() { return point; }
    public int shooter() { return shooter; }
    public int pointsMade() { return pointsMade; }
    public List<Bet> bets() { return bets; }
    public List<Result> last() { return last; }
    public boolean seated(int seat) { return seats.contains(seat); }

    // ---- seats and the shooter ----

    /** A player takes {@code seat}; the first one at an empty table gets the dice. */
    public void sit(int seat, long now, int windowTicks, int rollTicks) {
        seats.add(seat);
        if (shooter < 0) {
            shooter = seat;
            pointsMade = 0;
            open(Math.max(now, idleAt), windowTicks, rollTicks);
        }
    }

    /**
     * The player on {@code seat} stands up: what may be taken down comes back (bets made since the last
     * roll, odds, don't bets), a pass bet on a point and a travelled come bet stay with the house.
     * The dice pass on if they held them. Returns the refund.
     */
    public long leave(int seat, long now, int windowTicks, int rollTicks) {
        long back = 0;
        Deque<long[]> mine = placed.remove(seat);
        for (Iterator<Bet> it = bets.iterator(); it.hasNext(); ) {
            Bet b = it.next();
            if (b.seat != seat) continue;
            boolean fresh = mine != null && mine.stream().anyMatch(a -> a[0] == b.id && a[1] < 0);
            back += b.odds + (fresh || b.dont() || b.kind.equals("field") ? b.flat : 0);
            it.remove();
        }
        seats.remove(seat);
        if (shooter == seat) passDice(now, windowTicks, rollTicks);
        return back;
    }

    private void passDice(long now, int windowTicks, int rollTicks) {
        Integer next = seats.higher(shooter);
        if (next == null && !seats.isEmpty()) next = seats.first();
        shooter = next == null ? -1 : next;
        pointsMade = 0;
        if (shooter >= 0) open(Math.max(now, idleAt), windowTicks, rollTicks);
    }

    // ---- the clock ----

    /** Opens the betting window at {@code from}; the timer rolls {@code rollTicks} after it closes. */
    public void open(long from, int windowTicks, int rollTicks) {
        windowEnd = from + windowTicks;
        rollBy = windowEnd + rollTicks;
        this.windowTicks = windowTicks;
        this.rollTicks = rollTicks;
    }

    /** The last roll still plays on the clients until this tick; no bets before it. */
    public boolean settling(long now) { return now < idleAt; }

    public boolean windowOpen(long now) { return now < windowEnd; }

    public long windowEnd() { return windowEnd; }

    public long rollBy() { return rollBy; }

    /** The shooter has to back the come-out with a pass or don't pass bet. */
    public boolean needLine(int seat) {
        return point == 0 && bets.stream().noneMatch(b -> b.seat == seat && b.line());
    }

    public boolean canRoll(int seat, long now) {
        return seat == shooter && !settling(now) && !windowOpen(now) && !needLine(seat);
    }

    /** The roll timer has run out on a shooter who could roll. */
    public boolean due(long now) {
        return shooter >= 0 && rollBy >= 0 && now >= rollBy && canRoll(shooter, now);
    }

    // ---- betting ----

    /** Why {@code seat} may not put a flat bet on {@code kind} now, or null. */
    public @Nullable String refusal(int seat, String kind) {
        switch (kind) {
            case "pass", "dont_pass" -> { if (point != 0) return "gui.burmaldaholic.craps.line_only_come_out"; }
            case "come", "dont_come" -> { if (point == 0) return K + "come_needs_point"; }
            case "field" -> {}
            default -> { return "gui.burmaldaholic.error.invalid_bet_position"; }
        }
        for (Bet b : bets) if (b.seat == seat && b.kind.equals(kind) && b.point == 0) return K + "already_placed";
        return null;
    }

    /** The kinds {@code seat} may bet flat on now. */
    public List<String> allowed(int seat) {
        return KINDS.stream().filter(k -> refusal(seat, k) == null).toList();
    }

    /** Puts {@code amount} on {@code kind} for {@code seat}, paid through {@code pay}; an error key or null. */
    public @Nullable String bet(int seat, String kind, long amount, long now, LongPredicate pay) {
        String no = !seats.contains(seat) ? K + "not_seated" : settling(now) ? K + "rolling" : refusal(seat, kind);
        if (no != null) return no;
        if (amount < min) return K + "below_min";
        if (max > 0 && amount > max) return K + "above_max";
        if (!pay.test(amount)) return K + "no_chips";
        boolean late = seat == shooter && needLine(seat) && !windowOpen(now);
        Bet b = new Bet(nextId++, seat, kind, amount, 0, 0);
        bets.add(b);
        // the shooter backs the come-out after the clock ran out: the window and the timer start again
        if (late && b.line()) open(now, windowTicks, rollTicks);
        placed.computeIfAbsent(seat, s -> new ArrayDeque<>()).push(new long[]{b.id, -1});
        return null;
    }

    /** Adds {@code amount} of odds behind bet {@code id} of {@code seat}; an error key or null. */
    public @Nullable String odds(int seat, int id, long amount, long now, LongPredicate pay) {
        Bet b = find(id);
        if (b == null || b.seat != seat) return "gui.burmaldaholic.error.invalid_bet_position";
        if (settling(now)) return K + "rolling";
        if (room(b) <= 0) return K + "odds_full";
        if (amount <= 0 || amount % unit(b) != 0) return K + "odds_unit";
        if (amount > room(b)) return K + "odds_full";
        if (!pay.test(amount)) return K + "no_chips";
        b.odds += amount;
        placed.computeIfAbsent(seat, s -> new ArrayDeque<>()).push(new long[]{b.id, amount});
        return null;
    }

    public boolean canUndo(int seat) {
        Deque<long[]> d = placed.get(seat);
        return d != null && !d.isEmpty();
    }

    /** Takes back the seat's last bet or odds since the roll; returns the refund (0 if none). */
    public long undo(int seat) {
        Deque<long[]> d = placed.get(seat);
        if (d == null || d.isEmpty()) return 0;
        long[] a = d.pop();
        Bet b = find((int) a[0]);
        if (b == null) return 0;
        if (a[1] >= 0) {
            b.odds -= a[1];
            return a[1];
        }
        bets.remove(b);
        return b.flat + b.odds;
    }

    /** Takes back everything the seat put down since the roll. */
    public long clear(int seat) {
        long back = 0;
        while (canUndo(seat)) back += undo(seat);
        return back;
    }

    public @Nullable Bet find(int id) {
        for (Bet b : bets) if (b.id == id) return b;
        return null;
    }

    // ---- odds ----

    /** The number the odds behind {@code b} play on: the table point for a line bet, its own for a come bet, else 0. */
    public int oddsPoint(Bet b) {
        if (b.kind.equals("field")) return 0;
        return b.line() ? point : b.point;
    }

    /** Ways to roll a box number (4 and 10: 3, 5 and 9: 4, 6 and 8: 5); a seven rolls 6 ways. */
    public static int ways(int p) {
        return 6 - Math.abs(7 - p);
    }

    /** True odds on {@code p}: {numerator, denominator} of the win per chip, taken (do) or laid (don't). */
    public static int[] trueOdds(int p, OddsSide side) {
        int num = side == OddsSide.TAKE ? 6 : ways(p), den = side == OddsSide.TAKE ? ways(p) : 6;
        int g = gcd(num, den);
        return new int[]{num / g, den / g};
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    public static OddsSide side(Bet b) {
        return b.dont() ? OddsSide.LAY : OddsSide.TAKE;
    }

    /** The step odds go in so they pay whole chips. */
    public int unit(Bet b) {
        int p = oddsPoint(b);
        return p == 0 ? 1 : trueOdds(p, side(b))[1];
    }

    /** Most odds behind {@code b}: the multiple of the flat when taken, what wins that much when laid; in whole units. */
    public long oddsMax(Bet b) {
        int p = oddsPoint(b);
        if (p == 0) return 0;
        long cap = multiple * b.flat;
        if (b.dont()) cap = cap * 6 / ways(p);
        return cap / unit(b) * unit(b);
    }

    public long room(Bet b) {
        return Math.max(0, oddsMax(b) - b.odds);
    }

    /** Come odds don't work on the come-out roll. */
    public boolean off(Bet b) {
        return b.kind.equals("come") && b.point != 0 && point == 0;
    }

    /** What {@code odds} chips win at true odds on {@code p}. */
    public static long oddsWin(long odds, int p, OddsSide side) {
        int[] o = trueOdds(p, side);
        return odds * o[0] / o[1];
    }

    // ---- the roll ----

    /** Rolls {@code d1}, {@code d2}: settles or moves every bet, moves the puck and passes the dice on a seven-out. */
    public RollEvent roll(int d1, int d2, long now, int idleTicks, int windowTicks, int rollTicks) {
        RollEvent ev = RollEvent.of(d1, d2, point);
        List<Result> out = new ArrayList<>();
        for (Iterator<Bet> it = bets.iterator(); it.hasNext(); ) {
            Bet b = it.next();
            Result r = settle(b, ev.total());
            if (r == null) continue;
            out.add(r);
            if (r.settled()) it.remove();
            else b.point = r.movedTo();
        }
        last = List.copyOf(out);
        placed.clear();
        point = ev.pointAfter();
        idleAt = now + idleTicks;
        if (ev.kind() == RollEvent.Kind.POINT_MADE) pointsMade++;
        if (ev.kind() == RollEvent.Kind.SEVEN_OUT) passDice(now, windowTicks, rollTicks);
        else open(idleAt, windowTicks, rollTicks);
        return ev;
    }

    private @Nullable Result settle(Bet b, int t) {
        if (b.kind.equals("field")) {
            boolean won = t == 2 || t == 3 || t == 4 || t >= 9;
            long ret = !won ? 0 : b.flat * (1 + (t == 2 ? FIELD_TWO : t == 12 ? FIELD_TWELVE : 1));
            return result(b, won ? "win" : "lose", ret, 0);
        }
        int p = b.line() ? point : b.point;
        boolean dont = b.dont();
        if (p == 0) {
            if (t == 7 || t == 11) return result(b, dont ? "lose" : "win", dont ? 0 : 2 * b.flat, 0);
            if (t == 2 || t == 3) return result(b, dont ? "win" : "lose", dont ? 2 * b.flat : 0, 0);
            if (t == 12) return result(b, dont ? "push" : "lose", dont ? b.flat : 0, 0);
            return b.line() ? null : result(b, "move", 0, t);
        }
        boolean off = off(b);
        if (t == p) {
            return dont ? result(b, "lose", 0, 0)
                    : result(b, "win", 2 * b.flat + b.odds + (off ? 0 : oddsWin(b.odds, p, OddsSide.TAKE)), 0);
        }
        if (t == 7) {
            return dont ? result(b, "win", 2 * b.flat + b.odds + oddsWin(b.odds, p, OddsSide.LAY), 0)
                    : result(b, "lose", off ? b.odds : 0, 0);
        }
        return null;
    }

    private static Result result(Bet b, String outcome, long ret, int movedTo) {
        return new Result(b.seat, b.id, b.kind, b.point, b.flat, b.odds, outcome, ret, movedTo);
    }

    /** What each seat gets back from the last roll. */
    public Map<Integer, Long> returns() {
        Map<Integer, Long> out = new TreeMap<>();
        for (Result r : last) if (r.settled()) out.merge(r.seat(), r.ret(), Long::sum);
        return out;
    }

    /** Each seat's net from the last roll, for seats with a bet that settled. */
    public Map<Integer, Long> nets() {
        Map<Integer, Long> out = new TreeMap<>();
        for (Result r : last) if (r.settled()) out.merge(r.seat(), r.net(), Long::sum);
        return out;
    }

    /** What each seat had on the bets that settled on the last roll. */
    public Map<Integer, Long> staked() {
        Map<Integer, Long> out = new TreeMap<>();
        for (Result r : last) if (r.settled()) out.merge(r.seat(), r.staked(), Long::sum);
        return out;
    }
}
