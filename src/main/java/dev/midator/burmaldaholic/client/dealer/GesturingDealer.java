package dev.midator.burmaldaholic.client.dealer;

import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

/**
 * A dealer that can play gestures.
 *
 * <ul>
 *   <li>{@link #dealerGesture} — the gesture to play, or {@link DealerGesture#NONE} at rest.</li>
 *   <li>{@link #dealerGestureTick} — the game tick at which the gesture started.</li>
 *   <li>{@link #dealerGestureSeat} — where the motion is aimed, {@code 0} by default.</li>
 * </ul>
 */
public interface GesturingDealer {

    /** The gesture to play, {@link DealerGesture#NONE} when at rest. */
    DealerGesture dealerGesture();

    /** The game tick at which the gesture started. */
    long dealerGestureTick();

    /** Where the motion is aimed; {@code 0} by default. */
    default float dealerGestureSeat() { return 0f; }
}
