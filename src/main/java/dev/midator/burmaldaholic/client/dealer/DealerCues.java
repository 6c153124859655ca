package dev.midator.burmaldaholic.client.dealer;

import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import org.jspecify.annotations.Nullable;

/**
 * Folds gesture offers into a single cue: the offer with the newest start tick wins, and if
 * that newest gesture has already run out, there is no cue.
 */
public final class DealerCues {
    private final double nowTicks;
    private DealerCueSource.@Nullable Cue best;
    private double bestStart = Double.NEGATIVE_INFINITY;

    private DealerCues(long gameTime, float partialTick) { nowTicks = (double) gameTime + partialTick; }

    public static DealerCues at(long gameTime, float partialTick) { return new DealerCues(gameTime, partialTick); }

    /** Offer a gesture that started at {@code startTick}. Future starts and older starts are
     *  ignored; a newest gesture with {@code ageMs >= gesture.ms} clears the cue. */
    public DealerCues add(long startTick, DealerGesture gesture, float seat) {
        // One tick is 50 ms: started at tick 100, with now at 102.5, the age is 125 ms.
        double ageMs = (nowTicks - startTick) * 50.0;
        // Offers with an equal start tick are not skipped, so the later offer replaces the earlier
        // one.
        if (ageMs < 0 || startTick < bestStart) return this;
        bestStart = startTick;
        // An expired newest offer clears the cue but still raises bestStart, so older offers
        // cannot bring a cue back.
        best = ageMs < gesture.ms ? new DealerCueSource.Cue(gesture, ageMs, seat) : null;
        return this;
    }

    public DealerCueSource.@Nullable Cue cue() { return best; }

    /** Spreads seat indices evenly over [-1, 1]; 0 for a single seat or a negative index. */
    public static float seat(int index, int count) {
        // With 4 seats, indices 0..3 map to -1, -1/3, 1/3 and 1. An index past count-1 is clamped
        // to 1.
        return count > 1 && index >= 0 ? Math.max(-1f, Math.min(1f, index / (float) (count - 1) * 2f - 1f)) : 0f;
    }
}
