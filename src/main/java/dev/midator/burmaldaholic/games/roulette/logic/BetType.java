package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.Locale;

/** The bets of the single-zero layout, each with its odds ({@code payout} to 1). */
public enum BetType {
    STRAIGHT(35, true),
    SPLIT(17, true),
    STREET(11, true),
    TRIO(11, true),
    FIRST_FOUR(8, true),
    CORNER(8, true),
    SIX_LINE(5, true),
    COLUMN(2, false),
    DOZEN(2, false),
    LOW(1, false),
    EVEN(1, false),
    RED(1, false),
    BLACK(1, false),
    ODD(1, false),
    HIGH(1, false);

    private final int payout;
    private final boolean inside;

    BetType(int payout, boolean inside) {
        this.payout = payout;
        this.inside = inside;
    }

    /** Winnings per chip staked, the stake itself not counted. */
    public int payout() { return payout; }

    /** Whether the bet sits on the number grid rather than an outside box. */
    public boolean inside() { return inside; }

    public String id() { return name().toLowerCase(Locale.ROOT); }
}
