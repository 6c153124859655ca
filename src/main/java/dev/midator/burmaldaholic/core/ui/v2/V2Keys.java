/*
 * Holds the translation keys for the text the v2 widgets show, as string constants grouped by
 * where the text appears. Every key starts with the prefix held in P, followed by a dotted suffix.
 * The ALL array at the end lists the keys by hand in the same group order: 59 entries, with SPOTS
 * present only through its four suffixed plural forms. Any key added here has to be added to ALL
 * as well, since nothing builds that array from the fields.
 */
package dev.midator.burmaldaholic.core.ui.v2;

/**
 * The shared v2 string-key registry: on-screen text the widgets render, as
 * {@code gui.burmaldaholic.core.v2.*} translation keys.
 */
public final class V2Keys {
    /**
     * The private constructor means the class is never instantiated and only serves as a holder
     * for static constants.
     */
    private V2Keys() {}

    // --- Seat crest: hand / spots badges ---
    public static final String BET = "gui.burmaldaholic.core.v2.bet";
    /**
     * These are compile-time constant Strings, so Java copies their values into the classes that
     * use them. Code that uses them must be recompiled after a value changes, or it keeps the old
     * text.
     */
    public static final String ON_TABLE = "gui.burmaldaholic.core.v2.on_table";
    /**
     * ALL does not contain this bare key. It contains only SPOTS with the suffixes .p1, .p21, .p2
     * and .p5 appended, so any check against ALL covers only those four forms.
     */
    public static final String SPOTS = "gui.burmaldaholic.core.v2.spots";
    public static final String LIMITS = "gui.burmaldaholic.core.v2.limits";
    public static final String SEATS = "gui.burmaldaholic.core.v2.seats";

    // --- Hero rows / felt markers ---
    public static final String NET_PLUS = "gui.burmaldaholic.core.v2.net.plus";
    /**
     * Plus and minus are separate keys, so each sign can have its own translated wording rather
     * than a sign added in code.
     */
    public static final String NET_MINUS = "gui.burmaldaholic.core.v2.net.minus";
    public static final String CHIP = "gui.burmaldaholic.core.v2.chip";
    public static final String SIT = "gui.burmaldaholic.core.v2.sit";

    // --- Tool row ---
    public static final String TOOL_UNDO = "gui.burmaldaholic.core.v2.tool.undo";
    /**
     * The four tool keys follow the same order as the tool row in ALL: undo, clear, rebet, double.
     */
    public static final String TOOL_CLEAR = "gui.burmaldaholic.core.v2.tool.clear";
    public static final String TOOL_REBET = "gui.burmaldaholic.core.v2.tool.rebet";
    public static final String TOOL_DOUBLE = "gui.burmaldaholic.core.v2.tool.double";

    // --- Top bar / dock ---
    public static final String TOP_RULES = "gui.burmaldaholic.core.v2.top.rules";
    /**
     * The top-bar keys sit under the ".top." segment, which keeps them apart from the
     * primary-button keys that share words such as "leave".
     */
    public static final String TOP_SETTINGS = "gui.burmaldaholic.core.v2.top.settings";
    public static final String TOP_LEAVE = "gui.burmaldaholic.core.v2.top.leave";

    // --- Primary button labels ---
    public static final String PRIMARY_SIT = "gui.burmaldaholic.core.v2.primary.sit";
    /**
     * The primary labels use the ".primary." segment, so PRIMARY_REBET and TOOL_REBET are
     * different keys even though both end in "rebet".
     */
    public static final String PRIMARY_DEAL = "gui.burmaldaholic.core.v2.primary.deal";
    public static final String PRIMARY_REBET = "gui.burmaldaholic.core.v2.primary.rebet";
    public static final String PRIMARY_LEAVE = "gui.burmaldaholic.core.v2.primary.leave";
    public static final String PRIMARY_WAIT = "gui.burmaldaholic.core.v2.primary.wait";

    // --- Blocker reasons ---
    public static final String REASON_PLACE_BET = "gui.burmaldaholic.core.v2.reason.place_bet";
    /**
     * Every blocker reason lives under the ".reason." segment. All twenty of them appear in ALL in
     * this same order.
     */
    public static final String REASON_SIT_TO_BET = "gui.burmaldaholic.core.v2.reason.sit_to_bet";
    public static final String REASON_BELOW_MIN = "gui.burmaldaholic.core.v2.reason.below_min";
    public static final String REASON_ABOVE_MAX = "gui.burmaldaholic.core.v2.reason.above_max";
    public static final String REASON_NOT_ENOUGH = "gui.burmaldaholic.core.v2.reason.not_enough";
    public static final String REASON_NOT_ENOUGH_MIN = "gui.burmaldaholic.core.v2.reason.not_enough_min";
    public static final String REASON_TABLE_FULL = "gui.burmaldaholic.core.v2.reason.table_full";
    public static final String REASON_BETS_CLOSED = "gui.burmaldaholic.core.v2.reason.bets_closed";
    public static final String REASON_BETS_OPEN_IN = "gui.burmaldaholic.core.v2.reason.bets_open_in";
    public static final String REASON_ROUND_IN_PROGRESS = "gui.burmaldaholic.core.v2.reason.round_in_progress";
    public static final String REASON_WAITING_FOR = "gui.burmaldaholic.core.v2.reason.waiting_for";
    public static final String REASON_NO_ANSWER = "gui.burmaldaholic.core.v2.reason.no_answer";
    public static final String REASON_MOVED = "gui.burmaldaholic.core.v2.reason.moved";
    public static final String REASON_SPINNING = "gui.burmaldaholic.core.v2.reason.spinning";
    public static final String REASON_ROLLING = "gui.burmaldaholic.core.v2.reason.rolling";
    public static final String REASON_DEALING = "gui.burmaldaholic.core.v2.reason.dealing";
    public static final String REASON_NOTHING_TO_UNDO = "gui.burmaldaholic.core.v2.reason.nothing_to_undo";
    public static final String REASON_NOTHING_TO_CLEAR = "gui.burmaldaholic.core.v2.reason.nothing_to_clear";
    public static final String REASON_NO_REBET = "gui.burmaldaholic.core.v2.reason.no_rebet";
    /**
     * A new reason key needs a matching entry in the REASON_ block of ALL, or it is left out of
     * that list.
     */
    public static final String REASON_CANNOT_DOUBLE = "gui.burmaldaholic.core.v2.reason.cannot_double";

    // --- Status lines ---
    public static final String STATUS_PICK_SEAT = "gui.burmaldaholic.core.v2.status.pick_seat";
    /**
     * Status keys use the ".status." segment. All five of them appear in ALL.
     */
    public static final String STATUS_CLICK_LAYOUT = "gui.burmaldaholic.core.v2.status.click_layout";
    public static final String STATUS_CHIPS_ADD = "gui.burmaldaholic.core.v2.status.chips_add";
    public static final String STATUS_NEXT_ROUND_IN = "gui.burmaldaholic.core.v2.status.next_round_in";
    public static final String STATUS_PENDING = "gui.burmaldaholic.core.v2.status.pending";

    // --- Result stamps on the felt ---
    public static final String STAMP_WIN = "gui.burmaldaholic.core.v2.stamp.win";
    /**
     * The stamp keys use the ".stamp." segment. ALL lists all seven, from win through surrender.
     */
    public static final String STAMP_LOSE = "gui.burmaldaholic.core.v2.stamp.lose";
    public static final String STAMP_PUSH = "gui.burmaldaholic.core.v2.stamp.push";
    public static final String STAMP_BUST = "gui.burmaldaholic.core.v2.stamp.bust";
    public static final String STAMP_BLACKJACK = "gui.burmaldaholic.core.v2.stamp.blackjack";
    public static final String STAMP_NATURAL = "gui.burmaldaholic.core.v2.stamp.natural";
    public static final String STAMP_SURRENDER = "gui.burmaldaholic.core.v2.stamp.surrender";

    // --- Banners ---
    public static final String BANNER_YOU_WIN = "gui.burmaldaholic.core.v2.banner.you_win";
    /**
     * BANNER_PUSH and STAMP_PUSH are separate keys, under ".banner." and ".stamp." respectively,
     * so the two can be translated differently.
     */
    public static final String BANNER_YOU_LOST = "gui.burmaldaholic.core.v2.banner.you_lost";
    public static final String BANNER_PUSH = "gui.burmaldaholic.core.v2.banner.push";

    /** Common prefix of every key. */
    public static final String P = "gui.burmaldaholic.core.v2.";

    /** Every key, including the plural forms of {@link #SPOTS}. */
    public static final String[] ALL = {
        BET, ON_TABLE, SPOTS + ".p1", SPOTS + ".p21", SPOTS + ".p2", SPOTS + ".p5", LIMITS, SEATS,
        NET_PLUS, NET_MINUS, CHIP, SIT,
        TOOL_UNDO, TOOL_CLEAR, TOOL_REBET, TOOL_DOUBLE,
        TOP_RULES, TOP_SETTINGS, TOP_LEAVE,
        PRIMARY_SIT, PRIMARY_DEAL, PRIMARY_REBET, PRIMARY_LEAVE, PRIMARY_WAIT,
        REASON_PLACE_BET, REASON_SIT_TO_BET, REASON_BELOW_MIN, REASON_ABOVE_MAX, REASON_NOT_ENOUGH, REASON_NOT_ENOUGH_MIN,
        REASON_TABLE_FULL, REASON_BETS_CLOSED, REASON_BETS_OPEN_IN, REASON_ROUND_IN_PROGRESS,
        REASON_WAITING_FOR, REASON_NO_ANSWER, REASON_MOVED, REASON_SPINNING, REASON_ROLLING, REASON_DEALING,
        REASON_NOTHING_TO_UNDO, REASON_NOTHING_TO_CLEAR, REASON_NO_REBET, REASON_CANNOT_DOUBLE,
        STATUS_PICK_SEAT, STATUS_CLICK_LAYOUT, STATUS_CHIPS_ADD, STATUS_NEXT_ROUND_IN, STATUS_PENDING,
        STAMP_WIN, STAMP_LOSE, STAMP_PUSH, STAMP_BUST, STAMP_BLACKJACK, STAMP_NATURAL, STAMP_SURRENDER,
        BANNER_YOU_WIN, BANNER_YOU_LOST, BANNER_PUSH
    };
}
