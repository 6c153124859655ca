package dev.midator.burmaldaholic.games.blackjack.present;

/**
 * The shoe's state: size, cards dealt, the cut position and the discard
 * count, clamped to consistent ranges on construction.
 */
public record ShoeView(int size, int dealt, int cut, int discard) {
    public static final ShoeView NONE = new ShoeView(0, 0, 0, 0);

    /**
     * The order matters: dealt and cut clamp to the clamped size, and discard to the clamped
     * dealt. (10, 15, -3, 20) becomes (10, 10, 0, 10).
     */
    public ShoeView {
        size = Math.max(0, size);
        dealt = Math.max(0, Math.min(size, dealt));
        cut = Math.max(0, Math.min(size, cut));
        discard = Math.max(0, Math.min(dealt, discard));
    }

    public boolean known() {
        return size > 0;
    }

    public int left() {
        return size - dealt;
    }

    /** Whether dealing has reached the cut card. */
    public boolean cutOut() {
        return known() && dealt >= cut;
    }

    /** The bar's fill pixels for {@code w} of track. */
    public int fillW(int w) {
        // A width of 100 with 234 of 312 left gives 75 px.
        return known() ? (int) Math.round((double) w * left() / size) : 0;
    }

    /** The cut card's x in a track of {@code w}, clamped to the track. */
    public int cutX(int w) {
        if (!known() || w <= 0)
            return 0;
        // Measured from the size - cut end; w 100, size 312 and cut 260 give round(16.67) = 17.
        return Math.max(0, Math.min(w - 1, (int) Math.round((double) w * (size - cut) / size)));
    }

    /** The discard tray's height for a pack of {@code h}, 0 when nothing is discarded. */
    public int trayH(int h) {
        if (!known() || discard == 0 || h <= 0)
            return 0;
        // At least 1 px once any card is discarded.
        return Math.max(1, (int) Math.round((double) h * discard / size));
    }
}
