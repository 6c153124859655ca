package dev.midator.burmaldaholic.client.dealer;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.core.anim.Timeline;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * What a dealer renderer reads per frame to play a gesture.
 *
 * <p>The cue is the newest gesture-carrying beat. {@code ageMs} is how long ago it started;
 * {@code towardSeat} is where the motion looks.</p>
 */
public interface DealerCueSource {

    /** A gesture, its age in milliseconds and the seat it is aimed toward. */
    record Cue(DealerGesture gesture, double ageMs, float towardSeat) {

    }

    /** The newest cue, or {@code null} at rest. */
    @Nullable Cue dealerCue(long gameTime, float partialTick);

    /**
     * The newest passed beat that maps to a gesture, or {@code null} if none or it has expired.
     *
     * @param tl the timeline to scan
     * @param tMs current time on the timeline, in ms
     * @param map the gesture a beat carries, or null/NONE for none
     * @param seat where the cue's motion looks
     */
    static @Nullable Cue latest(
        Timeline tl, double tMs, Function<Beat, @Nullable DealerGesture> map, Function<Beat, Float> seat) {
        // Walk forward and keep the last passed beat that carries a gesture.
        Cue best = null;
        for (Beat b : tl.beats()) {
            // The early break relies on beats being ordered by start time. Unsorted beats after a
            // future one would be missed.
            if (b.at() > tMs) break;
            DealerGesture g = map.apply(b);
            if (g != null && g != DealerGesture.NONE) {
                // A later gesture replaces an earlier one, even if the earlier one is still
                // playing.
                best = new Cue(g, tMs - b.at(), seat.apply(b));
            }
        }
        if (best == null) return null;
        // Only the newest gesture's duration is checked. If it has run out there is no cue, and an
        // older, longer gesture does not come back.
        return best.ageMs() < best.gesture().ms ? best : null;
    }
}
