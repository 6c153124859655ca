package dev.midator.burmaldaholic.games.uth.logic;

import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.HandRank.Category;

import java.util.List;

/** The pay tables and the settlement of one Ultimate Texas Hold'em hand against the dealer. */
public final class UthPays {
    private UthPays() {
    }

    /** The net of each spot: won (positive), lost (negative) or pushed (0). */
    public record Result(long ante, long blind, long play, long trips) {
        public long net() {
            return ante + blind + play + trips;
        }
    }

    /** The dealer opens the ante with a pair or better. */
    public static boolean qualifies(HandRank dealer) {
        return dealer.category().compareTo(Category.PAIR) >= 0;
    }

    /** A winning blind: 500:1 royal, 50:1 straight flush, 10:1 quads, 3:1 full house, 3:2 flush, 1:1 straight; less pushes. */
    public static long blind(Category c, long bet) {
        return switch (c) {
            case ROYAL_FLUSH -> 500 * bet;
            case STRAIGHT_FLUSH -> 50 * bet;
            case FOUR_OF_A_KIND -> 10 * bet;
            case FULL_HOUSE -> 3 * bet;
            case FLUSH -> bet * 3 / 2;
            case STRAIGHT -> bet;
            default -> 0;
        };
    }

    /** Trips on the player's own hand: 50 royal, 40 straight flush, 30 quads, 8 full house, 7 flush, 4 straight, 3 trips; less loses. */
    public static long trips(Category c, long bet) {
        return switch (c) {
            case ROYAL_FLUSH -> 50 * bet;
            case STRAIGHT_FLUSH -> 40 * bet;
            case FOUR_OF_A_KIND -> 30 * bet;
            case FULL_HOUSE -> 8 * bet;
            case FLUSH -> 7 * bet;
            case STRAIGHT -> 4 * bet;
            case THREE_OF_A_KIND -> 3 * bet;
            default -> -bet;
        };
    }

    /**
     * Settle a hand (the blind equals the ante). Folded: ante and blind lose, trips still stands on the
     * hand. Otherwise the better hand wins play and ante (the ante pushes when the dealer doesn't
     * qualify) and a winning blind pays by its table; a tie pushes all three.
     */
    public static Result settle(HandRank player, HandRank dealer, long ante, long play, long trips, boolean folded) {
        long t = trips > 0 ? trips(player.category(), trips) : 0;
        if (folded) return new Result(-ante, -ante, 0, t);
        int cmp = player.compareTo(dealer);
        boolean open = qualifies(dealer);
        if (cmp > 0) return new Result(open ? ante : 0, blind(player.category(), ante), play, t);
        if (cmp < 0) return new Result(open ? -ante : 0, -ante, -play, t);
        return new Result(0, 0, 0, t);
    }

    /** The raises open on a street (0 before the flop, 1 on the flop, 2 on the river) to a hand that hasn't played. */
    public static List<String> legal(int street) {
        return switch (street) {
            case 0 -> List.of("check", "bet_3x", "bet_4x");
            case 1 -> List.of("check", "bet_2x");
            case 2 -> List.of("fold", "bet_1x");
            default -> List.of();
        };
    }

    /** The play a decision bets, in antes; 0 for check or fold. */
    public static int multiple(String decision) {
        return switch (decision) {
            case "bet_4x" -> 4;
            case "bet_3x" -> 3;
            case "bet_2x" -> 2;
            case "bet_1x" -> 1;
            default -> 0;
        };
    }
}
