package dev.midator.burmaldaholic.core.ui.v2;

import dev.midator.burmaldaholic.core.chips.ChipMath;

import org.jspecify.annotations.Nullable;

/**
 * Stake arithmetic for the bet field: clamping an amount to the table limits
 * and the balance, stepping it, and reducing typed input.
 */
public final class BetAmount {

    private BetAmount() {
    }

    /** Most digits the typed field accepts. */
    public static final int MAX_DIGITS = 12;

    /** BET measures against the table limits; UNIT against the room left under max. */
    public enum Mode {
        BET, UNIT
    }

    /**
     * What an amount costs, as {@code amount * per + extra}, with separate
     * factors for the max-cap check and the balance check.
     *
     * @param per   chips risked for every unit of the amount
     * @param extra chips risked regardless of the amount
     */
    public record Cost(long per, long extra, long maxPer, long maxExtra, long balancePer, long balanceExtra) {

        public Cost {
            // A per factor of at least 1 keeps fit() from dividing by zero, and a non-negative
            // extra keeps costs from dropping below the amount's share.
            per = Math.max(1, per);
            extra = Math.max(0, extra);
            maxPer = Math.max(1, maxPer);
            maxExtra = Math.max(0, maxExtra);
            balancePer = Math.max(1, balancePer);
            balanceExtra = Math.max(0, balanceExtra);
        }

        /** Uses the same factors for the stake, max and balance checks. */
        public Cost(long per, long extra) {
            this(per, extra, per, extra, per, extra);
        }

        /** Chips that {@code amount} actually risks, saturating rather than wrapping. */
        public long of(long amount) {
            return times(amount, per, extra);
        }

        /** The largest amount whose stake cost fits in {@code stake}. */
        public long amountFor(long stake) {
            return fit(stake, per, extra);
        }

        /** Largest amount the given maximum can cover. */
        public long amountUnderMax(long max) {
            return fit(max, maxPer, maxExtra);
        }

        /** Largest amount the given balance can cover. */
        public long amountForBalance(long balance) {
            return fit(balance, balancePer, balanceExtra);
        }

        /** Whether every amount costs exactly itself. */
        public boolean identity() {
            return per == 1 && extra == 0 && maxPer == 1 && maxExtra == 0
                    && balancePer == 1 && balanceExtra == 0;
        }

        private static long times(long amount, long per, long extra) {
            if (amount <= 0) {
                // Even a zero or negative amount still costs the fixed extra.
                return extra;
            }
            // amount * per + extra exceeds Long.MAX_VALUE exactly when amount > (MAX - extra) /
            // per, so the test runs before the multiply can wrap.
            return amount > (Long.MAX_VALUE - extra) / per ? Long.MAX_VALUE : amount * per + extra;
        }

        private static long fit(long budget, long per, long extra) {
            // Never negative. For example, a budget of 100 with per 3 and extra 10 gives (100 -
            // 10) / 3 = 30, while a budget of 10 or less gives 0.
            return budget <= extra ? 0 : (budget - extra) / per;
        }
    }

    /** The identity cost: every amount costs exactly itself. */
    public static final Cost ONE = new Cost(1, 0, 1, 0, 1, 0);

    /** The cap an amount is measured against; unbounded when the table has no max. */
    private static long capOf(BetView v, Mode mode) {
        // UNIT counts only the room left under the max, floored at 0 once the current total has
        // reached it.
        return v.max() <= 0 ? Long.MAX_VALUE
                : mode == Mode.UNIT ? Math.max(0, v.roomUnderMax()) : v.max();
    }

    /** Largest amount that fits both the cap and the balance. */
    public static long limit(BetView v, Mode mode) {
        return limit(v, mode, ONE);
    }

    /** The per-variant form of {@link #limit}. */
    public static long limit(BetView v, Mode mode, Cost cost) {
        return Math.max(0, Math.min(cost.amountUnderMax(capOf(v, mode)),
                cost.amountForBalance(Math.max(0, v.balance()))));
    }

    /** Whether the balance, rather than the cap, is what bounds {@link #limit}. */
    public static boolean balanceBinds(BetView v, Mode mode) {
        return balanceBinds(v, mode, ONE);
    }

    /** The per-variant form of {@link #balanceBinds}. */
    public static boolean balanceBinds(BetView v, Mode mode, Cost cost) {
        // Strict less-than, so on a tie the max is given as the reason.
        return cost.amountForBalance(Math.max(0, v.balance()))
                < cost.amountUnderMax(capOf(v, mode));
    }

    /** A clamped amount and, when the change should be reported, the reason for it. */
    public record Clamp(long value, @Nullable String reasonKey, Object[] reasonArgs) {

        public boolean clamped() {
            return reasonKey != null;
        }
    }

    /**
     * Fits an amount between the minimum and {@link #limit}. Above the limit it
     * is lowered with the balance or the max as the reason; below the minimum it
     * is raised, silently when the value was not positive; when the minimum is
     * out of reach it falls back to the limit with the balance as the reason.
     */
    public static Clamp clamp(long value, BetView v, Mode mode) {
        return clamp(value, v, mode, ONE);
    }

    /** The per-variant form of {@link #clamp}. */
    public static Clamp clamp(long value, BetView v, Mode mode, Cost cost) {
        long lim = limit(v, mode, cost);
        // UNIT mode ignores the table minimum and only keeps the amount at 1 or more.
        long low = mode == Mode.BET ? v.min() : 1;
        if (value > lim) {
            Gate why = balanceBinds(v, mode, cost)
                    ? BetGates.overBalance("", "gui.burmaldaholic.core.v2.bet", v)
                    : BetGates.aboveMax("", "gui.burmaldaholic.core.v2.bet", v);
            return new Clamp(lim, why.reasonKey(), why.reasonArgs());
        }
        if (value < low) {
            // The minimum is out of reach: fall back to the limit with the balance as the reason.
            if (low > lim) {
                return new Clamp(lim,
                        BetGates.overBalance("", "gui.burmaldaholic.core.v2.bet", v).reasonKey(),
                        new Object[]{Math.max(0, v.balance())});
            }
            Gate why = BetGates.belowMin("", "gui.burmaldaholic.core.v2.bet", v);
            // A zero or negative value is raised to the minimum without a reason, so an emptied
            // field shows no warning.
            return new Clamp(low, value <= 0 ? null : why.reasonKey(), why.reasonArgs());
        }
        return new Clamp(value, null, new Object[0]);
    }

    /** Preferred max read: never more than balance or hard cap. */
    public static Clamp max(BetView v, Mode mode) {
        return max(v, mode, ONE);
    }

    /** The per-variant form of {@link #max}. */
    public static Clamp max(BetView v, Mode mode, Cost cost) {
        long lim = limit(v, mode, cost);
        Gate why = balanceBinds(v, mode, cost)
                ? BetGates.overBalance("", "gui.burmaldaholic.core.v2.bet", v)
                : BetGates.aboveMax("", "gui.burmaldaholic.core.v2.bet", v);
        return new Clamp(lim, why.reasonKey(), why.reasonArgs());
    }

    /** Doubles a value, saturating, then clamps it. */
    public static Clamp doubled(long value, BetView v, Mode mode) {
        return doubled(value, v, mode, ONE);
    }

    /** The per-variant form of {@link #doubled}. */
    public static Clamp doubled(long value, BetView v, Mode mode, Cost cost) {
        // Values above half of Long.MAX_VALUE saturate instead of wrapping. Zero or a negative
        // value doubles from 1, giving 2.
        return clamp(value > Long.MAX_VALUE / 2 ? Long.MAX_VALUE : Math.max(1, value) * 2, v, mode, cost);
    }

    /** Halve a value locally without letting a drained field reach zero. */
    public static Clamp halved(long value, BetView v, Mode mode) {
        return halved(value, v, mode, ONE);
    }

    /** The per-variant form of {@link #halved}. */
    public static Clamp halved(long value, BetView v, Mode mode, Cost cost) {
        // Flooring at 1 means halving 1 stays at 1.
        return clamp(Math.max(1, value / 2), v, mode, cost);
    }

    /** Steps a value up or down by one wheel notch, then clamps it. */
    public static Clamp wheel(long value, boolean up, BetView v, Mode mode) {
        return wheel(value, up, v, mode, ONE);
    }

    /** The per-variant form of {@link #wheel}. */
    public static Clamp wheel(long value, boolean up, BetView v, Mode mode, Cost cost) {
        // The down step is taken from value - 1. A value sitting exactly on four times a
        // denomination therefore steps down by the next smaller step, not by that denomination.
        long s = up ? step(value) : step(Math.max(1, value - 1));
        long next = up ? (value > Long.MAX_VALUE - s ? Long.MAX_VALUE : value + s) : value - s;
        // Going down, the result is always at least one below the value and never below 0. Going
        // up, it saturates at Long.MAX_VALUE.
        return clamp(Math.max(up ? next : Math.min(next, value - 1), 0), v, mode, cost);
    }

    /** Wheel step: the first denomination no more than a quarter of the value, else the last one. */
    public static long step(long value) {
        for (int d : ChipMath.DENOMINATIONS) {
            // The 4L makes the product a long, so a large denomination cannot overflow int.
            if (d * 4L <= value) {
                return d;
            }
        }
        return ChipMath.DENOMINATIONS[ChipMath.DENOMINATIONS.length - 1];
    }

    /**
     * Typed-number entry as a pure reducer: digits append up to
     * {@link #MAX_DIGITS}; {@code k}/{@code m} append thousands/millions.
     * Max-clamp is applied separately by the caller via {@link #clamp}.
     */
    public static String type(String text, char ch) {
        if (ch >= '0' && ch <= '9') {
            // A lone "0" is replaced rather than extended, so the field never gets a leading zero.
            String t = text.equals("0") ? "" : text;
            // A digit past MAX_DIGITS is dropped and the text returned unchanged.
            return t.length() >= MAX_DIGITS ? text : t + ch;
        }
        char c = Character.toLowerCase(ch);
        // A suffix on an empty field or on zero has nothing to multiply.
        if (text.isEmpty() || text.equals("0")) {
            return text;
        }
        // Both the Latin letter and the Cyrillic к/м on the same key are accepted.
        if (c == 'k' || c == '\u043a') {
            // A suffix that would push the text past MAX_DIGITS is ignored as a whole, with no
            // partial zeros. For example, 10 digits plus k would make 13.
            return text.length() + 3 > MAX_DIGITS ? text : text + "000";
        }
        if (c == 'm' || c == '\u043c') {
            return text.length() + 6 > MAX_DIGITS ? text : text + "000000";
        }
        return text;
    }

    /** Typed-number backspace. Empty stays empty. */
    public static String backspace(String text) {
        return text.isEmpty() ? text : text.substring(0, text.length() - 1);
    }

    /** Parses the typed field; null or empty is zero, an unparsable value saturates. */
    public static long parse(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Non-numeric text becomes Long.MAX_VALUE, which the caller's clamp then lowers to the
            // limit.
            return Long.MAX_VALUE;
        }
    }

    /**
     * Picks an initial amount: in BET mode the amount the current total covers,
     * otherwise {@code armed}; when that is not positive,
     * {@code max(min, armed)}. The result is clamped.
     */
    public static long initial(BetView v, Mode mode, long armed) {
        return initial(v, mode, armed, ONE);
    }

    /** The per-variant form of {@link #initial}. */
    public static long initial(BetView v, Mode mode, long armed, Cost cost) {
        long derived = mode == Mode.BET ? cost.amountFor(v.myTotal()) : armed;
        // For example, in BET mode with nothing placed, derived is 0, so the seed is max(min,
        // armed).
        long seed = derived > 0 ? derived : Math.max(v.min(), armed);
        return clamp(seed, v, mode, cost).value();
    }
}
