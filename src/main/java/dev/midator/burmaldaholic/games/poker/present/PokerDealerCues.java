/*
 * Turns published poker state into a dealer animation cue. It picks a stage from the state's kind,
 * schedules gestures at tick offsets from the state's start tick, and returns the combined cue. It
 * returns null when there is no state or its sequence is not positive.
 */
package dev.midator.burmaldaholic.games.poker.present;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.client.dealer.DealerCues;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import org.jspecify.annotations.Nullable;

public final class PokerDealerCues {

    /** Ticks between consecutive deals. */
    public static final int DEAL_STEP = 8;

    /**
     * Ticks after the pot push before the shuffle begins.
     */
    public static final int SHUFFLE_DELAY = 50;

    private PokerDealerCues() {
    }

    public static DealerCueSource.@Nullable Cue cue(@Nullable PokerPub p, long gameTime, float partialTick) {
        if (p == null || p.seq() <= 0) return null;
        DealerCues c = DealerCues.at(gameTime, partialTick);
        int n = p.seatCount();
        switch (p.kind()) {
            case 1 -> {
                // seat flag 2: seat is dealt in; with none flagged, deal to every seat
                int dealt = 0;
                for (int s = 0; s < n; s++) if (p.has(s, PokerPub.DEALT)) dealt++;
                int k = 0;
                // Two passes give each dealt seat two cards, with k counting deals across both
                // passes; with 4 seats and seats 1 and 3 flagged, deals go to seats 1, 3, 1, 3 at
                // start, +8, +16 and +24 ticks.
                for (int round = 0; round < 2; round++)
                    for (int s = 0; s < n && k < 2 * Math.max(1, dealt); s++) {
                        if (dealt != 0 && !p.has(s, PokerPub.DEALT)) continue;
                        c.add(p.startTick() + (long) k++ * DEAL_STEP, DealerGesture.DEAL,
                                DealerCues.seat(s, n));
                    }
            }
            case 2 ->
                    c.add(p.startTick(), DealerGesture.DEAL, 0f);
            case 3 -> {
                // seat flag 16: the winning seat
                int winner = -1;
                // The lowest-numbered flagged seat wins; with none flagged, winner stays -1.
                for (int s = 0; s < n && winner < 0; s++) {
                    if (p.has(s, PokerPub.WINNER)) winner = s;
                }
                c.add(p.startTick(), DealerGesture.POT_PUSH, DealerCues.seat(winner, n));
                c.add(p.startTick() + SHUFFLE_DELAY, DealerGesture.SHUFFLE, 0f);
            }
            default -> { /* other stages carry no dealer motion */ }
        }
        return c.cue();
    }
}
