package dev.midator.burmaldaholic.games.blackjack.present;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

/**
 * Positions of the blackjack table in world felt coordinates, built on the
 * shared crescent geometry of {@link BoardGeometry}.
 */
public final class BlackjackWorld {
    private BlackjackWorld() {}

    /** Blackjack uses the crescent felt. */
    public static final BoardGeometry.Felt FELT = BoardGeometry.Felt.CRESCENT;

    public static final float DEALER_W = 0.22F, DEALER_H = 0.3F;
    public static final float SEAT_W = 0.17F, SEAT_H = 0.23F;
    /** Spacing between cards of one fan. */
    public static final float SEAT_STEP = 0.06F;

    /** Dealer card position {@code [x, z]} from the shared dealer slot. */
    public static float[] dealer(int i, int n) {
        float[] d = BoardGeometry.dealerSlot(FELT, i, n);
        // Keeps only the first two entries, in a fresh array.
        return new float[]{d[0], d[1]};
    }

    /** Shoe position {@code [x, z]}. */
    public static float[] shoe() {
        return new float[]{FELT.x1() - 0.32F, FELT.z0() + 0.08F + 0.18F};
    }

    /** The seat's frame {@code [x, z, angle in degrees]} on the crescent. */
    public static float[] seat(int seat, int seats) {
        return BoardGeometry.crescentSeat(seat, seats);
    }

    /**
     * Centre of card {@code k} of {@code n} in hand {@code h} of
     * {@code hands}: hands and cards spread sideways along the seat's
     * direction, and each later card is shifted slightly away from the seat.
     */
    public static float[] seatCard(float[] seat, int h, int hands, int k, int n) {
        float handPitch = 0.25F;
        // With 2 hands, hand 0 card 0 of 3 gives (-0.5 × 0.25) + (-1 × 0.06) = -0.185.
        float off = (h - (hands - 1) / 2.0F) * handPitch + (k - (n - 1) / 2.0F) * SEAT_STEP;
        float up = k * 0.025F;
        double a = Math.toRadians(seat[2]);
        // off runs along (cos, sin) and up along (sin, -cos), at right angles to the spread.
        return new float[]{(float) (seat[0] + off * Math.cos(a) + up * Math.sin(a)),
                (float) (seat[1] + off * Math.sin(a) - up * Math.cos(a))};
    }

    /** Position of the seat's chip stack, offset from the seat along its facing. */
    public static float[] stack(float[] seat) {
        double a = Math.toRadians(seat[2]);
        float d = 0.20500001F;
        // Offset along (-sin, cos), the opposite way to the drift of later cards in seatCard.
        return new float[]{(float) (seat[0] - d * Math.sin(a)), (float) (seat[1] + d * Math.cos(a))};
    }

    /** Face index of a card code, ace counting high; -1 for codes outside 0..51. */
    public static int face(int code) {
        if (code < 0 || code >= 52)
            return -1;
        // Faces go by rank, deuces first and aces last, then by suit: code 1 gives 0, code 0 gives
        // 48 and code 13 gives 49.
        int rank = code % 13 + 1, suit = code / 13;
        int high = rank == 1 ? 14 : rank;
        return (high - 2) * 4 + suit;
    }
}
