package dev.midator.burmaldaholic.comps.logic;

import dev.midator.burmaldaholic.core.economy.RebateCaps;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pure comps rules: loyalty-point arithmetic, tiers, the static
 * reward catalog, the daily-bonus gates and token lifetime. No
 * {@code net.minecraft.*} imports.
 *
 * <p><b>Points unit.</b> Points are stored as integer milli-points;
 * {@link #points(long)} truncates them to whole points for display.
 *
 * <p><b>Economics.</b> The effective comp rate is clamped together with
 * the cashback rate via {@link RebateCaps#comp}.
 */
public final class CompsRules {

    private CompsRules() {}

    /** Tier indices. */
    public static final int BRONZE = 0;
    public static final int SILVER = 1;
    public static final int GOLD = 2;
    public static final int PLATINUM = 3;
    public static final int DIAMOND = 4;
    public static final int NETHERITE = 5;

    /** Ledger ceiling in milli-units. */
    public static final long CAP_MILLI = 10_000_000_000L;

    /** Starting daily-bonus amounts per tier. */
    public static final long[] DEFAULT_DAILY =
            {25L, 50L, 120L, 300L, 750L, 2000L};

    /** Full day cycle on the world clock. */
    public static final long TICKS_PER_DAY = 24_000L;

    /** Token expiry: one full in-game week. */
    public static final long TOKEN_LIFETIME_TICKS = 7 * TICKS_PER_DAY;

    public static final double CAP_WITH_CASHBACK = 0.35;

    // --- Points accrual ------------------------------------------------

    /**
     * {@code stake × edge × rate × 1000} in milli-points, saturating at
     * {@link Long#MAX_VALUE}. Zero on a non-positive stake, edge or rate,
     * or a non-finite edge or rate.
     */
    public static long pointsMilli(long stakeMinor, double edge, double rate) {
        // `!(x > 0)` also rejects NaN, and the isFinite checks reject infinities.
        if (stakeMinor <= 0 || !(edge > 0) || !(rate > 0)
                || !Double.isFinite(edge) || !Double.isFinite(rate)) {
            return 0;
        }
        // The product is taken in double. Stake 1000 at edge 0.02 and rate 0.5 gives 10,000 milli,
        // which is 10 points.
        double v = 1000.0 * stakeMinor * edge * rate;
        if (v >= Long.MAX_VALUE) return Long.MAX_VALUE;
        return Math.round(v);
    }

    /**
     * Effective comp rate for a tier (clamped to the rate table) with
     * the combined cap against {@code rebateSum} enforced.
     */
    public static double rate(int tierIndex, double[] tierRates, double rebateSum) {
        if (tierRates == null || tierRates.length == 0) return 0;
        // Out-of-range tiers use the nearest entry, so tier 5 on a 4-entry table uses the last
        // rate.
        int idx = Math.max(0, Math.min(tierIndex, tierRates.length - 1));
        return RebateCaps.comp(tierRates[idx], rebateSum);
    }

    /** Add with the global ledger cap and overflow-safe arithmetic. */
    public static long addCapped(long balanceMilli, long deltaMilli) {
        // Negative balances and deltas count as zero.
        long b = Math.max(0, balanceMilli);
        long d = Math.max(0, deltaMilli);
        // The headroom is computed without forming b + d, so it cannot overflow. A balance already
        // over the cap gets no room and returns exactly CAP_MILLI. For example, 9,999,999,000 +
        // 5,000 gives the cap.
        long room = CAP_MILLI - Math.min(b, CAP_MILLI);
        return d >= room ? CAP_MILLI : b + d;
    }

    /** Whole points for display (truncated). */
    public static long points(long milli) {
        // Negative balances show as 0, and 1,999 milli shows as 1.
        return Math.max(0, milli) / 1000;
    }

    // --- Player state ----------------------------------------------------

    /**
     * Everything the gates need, as one immutable record. Balances are
     * integer milli-points; days are day numbers.
     */
    public record State(
            long pointsMilli,
            long lifetimeMilli,
            long earnedTodayMilli,
            long day,
            long dailyClaimDay,
            long activeTicksToday,
            long suiteDay,
            Map<String, Integer> redeemedToday) {

        public State {
            // A null map becomes empty. Copying keeps the record immutable even if the caller
            // later changes its map.
            redeemedToday = redeemedToday == null ? Map.of() : Map.copyOf(redeemedToday);
        }

        public static State empty(long day) {
            // A value of -1 marks no daily claim and no suite taken yet.
            return new State(0, 0, 0, day, -1, 0, -1, Map.of());
        }

        /** The day rolls over: per-day counters reset, balances never do. */
        public State roll(long today) {
            // On the same day the record is returned as is. dailyClaimDay and suiteDay survive a
            // roll because they hold day numbers that are compared later.
            if (this.day == today) return this;
            return new State(pointsMilli, lifetimeMilli, 0, today,
                    dailyClaimDay, 0, suiteDay, Map.of());
        }

        public State earn(long milli) {
            // Negative earnings are ignored, and the balance, lifetime and today counters are each
            // capped on their own.
            long m = Math.max(0, milli);
            return new State(addCapped(pointsMilli, m), addCapped(lifetimeMilli, m),
                    addCapped(earnedTodayMilli, m), day, dailyClaimDay,
                    activeTicksToday, suiteDay, redeemedToday);
        }

        public State active(long ticks) {
            return new State(pointsMilli, lifetimeMilli, earnedTodayMilli, day,
                    dailyClaimDay, activeTicksToday + Math.max(0, ticks),
                    suiteDay, redeemedToday);
        }

        public State claimed(long today) {
            return new State(pointsMilli, lifetimeMilli, earnedTodayMilli, day,
                    today, activeTicksToday, suiteDay, redeemedToday);
        }

        public State suite(long today) {
            return new State(pointsMilli, lifetimeMilli, earnedTodayMilli, day,
                    dailyClaimDay, activeTicksToday, today, redeemedToday);
        }

        public int redeemed(String id) { return redeemedToday.getOrDefault(id, 0); }

        /** Charge the player and count one redemption for today. */
        public State spend(String id, long costPoints) {
            // A copy is needed because redeemedToday is immutable.
            Map<String, Integer> m = new HashMap<>(redeemedToday);
            m.merge(id, 1, Integer::sum);
            // The cost is in points, so it is scaled to milli. There is no affordability check
            // here; lock() is the gate, and the balance only floors at 0.
            long left = Math.max(0, pointsMilli - Math.max(0, costPoints) * 1000);
            return new State(left, lifetimeMilli, earnedTodayMilli, day,
                    dailyClaimDay, activeTicksToday, suiteDay, m);
        }
    }

    // --- Redemption catalog --------------------------------------------

    public enum Kind { ITEMS, SUITE, TOKEN, RIDE_ITEMS, HORSE, STRIDER }

    public enum Dim { ANY, OVERWORLD, NETHER }

    /**
     * A catalog entry. {@code cost} is in points; {@code limit} is
     * per-day (0 = no cap).
     */
    public record Reward(String id, Kind kind, long cost, int minTier,
                         int limit, Dim dim, long tokenValue) {}

    /** The starting catalog, in display order. */
    public static final Map<String, Reward> REWARDS;

    static {
        // LinkedHashMap keeps the display order. A repeated id would replace the earlier entry.
        Map<String, Reward> m = new LinkedHashMap<>();
        for (Reward r : List.of(
                new Reward("snack", Kind.ITEMS, 25, BRONZE, 0, Dim.ANY, 0),
                new Reward("chef", Kind.ITEMS, 60, BRONZE, 0, Dim.ANY, 0),
                new Reward("feast", Kind.ITEMS, 200, GOLD, 0, Dim.ANY, 0),
                new Reward("suite", Kind.SUITE, 50, BRONZE, 1, Dim.ANY, 0),
                new Reward("token_10", Kind.TOKEN, 15, BRONZE, 5, Dim.ANY, 10),
                new Reward("token_50", Kind.TOKEN, 70, SILVER, 3, Dim.ANY, 50),
                new Reward("token_250", Kind.TOKEN, 325, PLATINUM, 2, Dim.ANY, 250),
                new Reward("rockets", Kind.RIDE_ITEMS, 30, BRONZE, 0, Dim.ANY, 0),
                new Reward("horse", Kind.HORSE, 40, BRONZE, 1, Dim.OVERWORLD, 0),
                new Reward("strider", Kind.STRIDER, 40, BRONZE, 1, Dim.NETHER, 0))) {
            m.put(r.id(), r);
        }
        REWARDS = Collections.unmodifiableMap(m);
    }

    /**
     * The suite is free for Diamond and up on its first redemption of the
     * day, otherwise 30 points from Gold up; everything else costs the
     * catalog price.
     */
    public static long cost(Reward r, int tier, State s) {
        if (r.kind() == Kind.SUITE) {
            // Diamond and up get the suite free on their first redemption of the day and pay 30
            // after that; Gold pays 30, and lower tiers pay the catalog price of 50.
            if (tier >= DIAMOND && s.redeemed(r.id()) == 0) return 0;
            return tier >= GOLD ? 30 : r.cost();
        }
        return r.cost();
    }

    /**
     * The first failing gate for a purchase, or {@code null} when it may
     * proceed. Order: tier, dimension, daily limit, then balance — a
     * player who is both too low-tier and too broke is told the tier.
     */
    public static String lock(Reward r, int tier, State s, Dim here) {
        if (tier < r.minTier()) return "tier";
        if (r.dim() != Dim.ANY && r.dim() != here) return "dimension";
        if (r.limit() > 0 && s.redeemed(r.id()) >= r.limit()) return "limit";
        // Only whole points count, so 24,999 milli (24 points) cannot buy a 25-point reward.
        if (points(s.pointsMilli()) < cost(r, tier, s)) return "points";
        return null;
    }

    // --- Daily bonus gates ----------------------------------------------

    public enum Daily { CLAIMABLE, CLAIMED, LOCKED_WAGER, LOCKED_ACTIVE, LOCKED_IP }

    /**
     * The daily-bonus state, checked in a fixed order: already-claimed
     * wins over the locks, then the wager lock, then the active-time
     * lock, and the per-IP lock last.
     */
    public static Daily daily(State s, long day, long lifetimeTheoMilli,
                              long minWagerMilli, long minActiveTicks, boolean ipUsed) {
        // Once today is claimed, this wins even if a lock would also apply now.
        if (s.dailyClaimDay() == day) return Daily.CLAIMED;
        if (lifetimeTheoMilli < minWagerMilli) return Daily.LOCKED_WAGER;
        // Active ticks recorded on an earlier day count as zero, so an unrolled state still gates
        // correctly.
        long today = s.day() == day ? s.activeTicksToday() : 0;
        if (today < minActiveTicks) return Daily.LOCKED_ACTIVE;
        if (ipUsed) return Daily.LOCKED_IP;
        return Daily.CLAIMABLE;
    }

    /** The tier's daily amount, clamped to the table. */
    public static long dailyAmount(int tierIndex, long[] table) {
        // A null or empty table falls back to the defaults, the tier is clamped to the table, and
        // negative entries give 0.
        long[] t = (table == null || table.length == 0) ? DEFAULT_DAILY : table;
        int idx = Math.max(0, Math.min(tierIndex, t.length - 1));
        return Math.max(0, t[idx]);
    }

    /**
     * Ticks until the next world-clock day, using {@link #TICKS_PER_DAY}.
     * Floored modulo keeps negative times in range.
     */
    public static long ticksToNextDay(long nowTicks) {
        // The result is always 1..24000, with a full day at an exact boundary. Now 30,000 leaves
        // 18,000, and now -1,000 leaves 1,000.
        return TICKS_PER_DAY - Math.floorMod(nowTicks, TICKS_PER_DAY);
    }

    /**
     * A player counts as active within 1200 ticks of the last recorded
     * activity; a negative {@code lastActivity} means none.
     */
    public static boolean active(long now, long lastActivity) {
        // The 1200-tick window includes its end.
        return lastActivity >= 0 && now - lastActivity <= 1200;
    }

    /** Movement beyond the jitter deadband counts as active. */
    public static boolean moved(double dx, double dy, double dz) {
        // Comparing squared distance against 0.25 means moving more than 0.5 blocks.
        return dx * dx + dy * dy + dz * dz > 0.25;
    }
}
