/*
 * Collects the translation keys of the extras screens as string constants, grouped by use: primary
 * labels, disabled reasons, scratch ticket kinds, hints and steppers, and labels and headers.
 * ExtrasFlow reads some of them directly. ALL gathers all 34 into one array.
 */
package dev.midator.burmaldaholic.games.extras.present;

/**
 * Translation keys used by the extras screens, collected in one list ({@link #ALL}).
 */
public final class ExtrasKeys {

    /**
     * Shared prefix of every key here except the two scratch kind keys.
     */
    public static final String P = "gui.burmaldaholic.extras.v2.";

    // Primaries.
    public static final String DROP = P + "primary.drop";
    /**
     * The spinning and rolling busy reasons live in the core key set, so no reason keys for them
     * appear here.
     */
    public static final String SPIN = P + "primary.spin";
    public static final String FLIP = P + "primary.flip";
    public static final String ROLL = P + "primary.roll";
    public static final String SCRATCH_ALL = P + "primary.scratch_all";
    public static final String BUY = P + "primary.buy";
    public static final String NEXT_CARD = P + "primary.next_card";

    // Reasons.
    public static final String REASON_DROPPING = P + "reason.wait_drop";
    public static final String REASON_FLIPPING = P + "reason.wait_flip";
    public static final String REASON_SCRATCHING = P + "reason.wait_scratch";
    public static final String REASON_PICK_SIDE = P + "reason.pick_side";
    /**
     * ExtrasFlow shows this reason when a stake-mode screen has a stake of 0.
     */
    public static final String REASON_NO_ITEM = P + "reason.wait_item";
    /**
     * Shown on the minus stepper at stake 1 and on the plus stepper at the maximum.
     */
    public static final String REASON_STAKE_MIN = P + "reason.stake_min";
    public static final String REASON_STAKE_MAX = P + "reason.stake_max";
    public static final String REASON_SOUL = P + "reason.soul";
    public static final String REASON_TICKET_CURRENT = P + "reason.ticket_current";

    // Scratch ticket kinds.
    public static final String KIND_BASIC = "gui.burmaldaholic.extras.scratch.kind.basic";
    /**
     * Both kind keys sit outside the v2 prefix, under the scratch namespace.
     */
    public static final String KIND_GOLD = "gui.burmaldaholic.extras.scratch.kind.gold";

    // Hints and stake steppers.
    public static final String HINT_CHIPS = P + "hint.chips";
    /**
     * Formatted with one argument, the win-up-to amount from ExtrasFlow.hintArgs.
     */
    public static final String HINT_WIN_UP_TO = P + "hint.win_up_to";
    public static final String HINT_SCRATCH = P + "hint.scratch";
    public static final String HINT_STAKE = P + "hint.stake";
    /**
     * Same strings that ExtrasFlow writes out literally for the stepper labels, so changing one
     * side means changing the other.
     */
    public static final String STAKE_MINUS = P + "stake.minus";
    public static final String STAKE_PLUS = P + "stake.plus";

    // Labels + headers.
    public static final String RISK = P + "risk";
    public static final String LAST_BALLS = P + "last_balls";
    public static final String TOP_PRIZE = P + "top_prize";
    public static final String SEGMENTS = P + "segments";
    public static final String YOUR_CALL = P + "your_call";
    public static final String LAST_FLIPS = P + "last_flips";
    public static final String PRIZES = P + "prizes";
    public static final String TICKET = P + "ticket";
    public static final String STAKE = P + "stake";
    public static final String CHALLENGE = P + "challenge";

    /**
     * Holds only constants, so it is never instantiated.
     */
    private ExtrasKeys() {}

    /** Every key listed above. */
    public static final String[] ALL = {
            DROP, SPIN, FLIP, ROLL, SCRATCH_ALL, BUY, NEXT_CARD,
            REASON_DROPPING, REASON_FLIPPING, REASON_SCRATCHING, REASON_PICK_SIDE,
            REASON_NO_ITEM, REASON_STAKE_MIN, REASON_STAKE_MAX, REASON_SOUL, REASON_TICKET_CURRENT,
            KIND_BASIC, KIND_GOLD,
            HINT_CHIPS, HINT_WIN_UP_TO, HINT_SCRATCH, HINT_STAKE, STAKE_MINUS, STAKE_PLUS,
            RISK, LAST_BALLS, TOP_PRIZE, SEGMENTS, YOUR_CALL, LAST_FLIPS, PRIZES, TICKET, STAKE, CHALLENGE
    };
}
