package dev.midator.burmaldaholic.games.baccarat.logic;

import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.B;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.BP;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.P;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.PP;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.T;

import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;

import java.util.function.IntSupplier;

/**
 * One punto banco coup: both hands drawn by the tableau, the winning box and the pairs, and what a stake on each box
 * returns. Winners are box ids ({@link BaccaratPub#P}, {@link BaccaratPub#B}, {@link BaccaratPub#T}); the pub's
 * winner code is the box id plus one.
 */
public record Coup(int[] player, int[] banker) {
    /** The house's cut of a winning banker bet, in percent. */
    public static final int COMMISSION_PCT = 5;
    /** A pair bet pays this many to one. */
    public static final int PAIR_PAYS = 11;

    /** Baccarat value of one card: aces one, tens and faces nothing. */
    public static int point(int code) {
        int rank = code % 13 + 1;
        return rank >= 10 ? 0 : rank;
    }

    /** Deals player, banker, player, banker, then the third cards as the tableau says. */
    public static Coup deal(IntSupplier draw) {
        int p1 = draw.getAsInt(), b1 = draw.getAsInt(), p2 = draw.getAsInt(), b2 = draw.getAsInt();
        int[] p = {p1, p2}, b = {b1, b2};
        int pt = BaccaratPub.total(p), bt = BaccaratPub.total(b);
        if (pt < 8 && bt < 8) {
            int third = -1;
            if (pt <= 5) p = new int[]{p1, p2, third = draw.getAsInt()};
            if (bankerDraws(bt, third < 0 ? -1 : point(third))) b = new int[]{b1, b2, draw.getAsInt()};
        }
        return new Coup(p, b);
    }

    /** Whether the banker draws on {@code banker} given the player's third card value ({@code -1}: the player stood). */
    public static boolean bankerDraws(int banker, int playerThird) {
        if (playerThird < 0) return banker <= 5;
        return switch (banker) {
            case 0, 1, 2 -> true;
            case 3 -> playerThird != 8;
            case 4 -> playerThird >= 2 && playerThird <= 7;
            case 5 -> playerThird >= 4 && playerThird <= 7;
            case 6 -> playerThird == 6 || playerThird == 7;
            default -> false;
        };
    }

    /** The winning box: {@link BaccaratPub#P}, {@link BaccaratPub#B} or {@link BaccaratPub#T}. */
    public int winner() {
        int pt = BaccaratPub.total(player), bt = BaccaratPub.total(banker);
        return pt > bt ? P : bt > pt ? B : T;
    }

    /** Whether the hand of box {@code P} or {@code B} was a two-card 8 or 9. */
    public boolean natural(int box) {
        int[] h = box == P ? player : banker;
        return h.length == 2 && BaccaratPub.total(h) >= 8;
    }

    /** Whether the first two cards of the pair box's hand share a rank. */
    public boolean pair(int box) {
        int[] h = box == PP ? player : banker;
        return h[0] % 13 == h[1] % 13;
    }

    /**
     * What a stake on {@code box} gives back: stake and winnings, the stake alone when player or banker push on a
     * tie, nothing when lost. Banker wins pay less the commission (rounded down), a tie {@code tiePays} to one.
     */
    public long returns(int box, long stake, int tiePays) {
        int w = winner();
        return switch (box) {
            case P -> w == P ? stake * 2 : w == T ? stake : 0;
            case B -> w == B ? stake + stake * (100 - COMMISSION_PCT) / 100 : w == T ? stake : 0;
            case T -> w == T ? stake * (tiePays + 1L) : 0;
            case PP, BP -> pair(box) ? stake * (PAIR_PAYS + 1L) : 0;
            default -> 0;
        };
    }
}
