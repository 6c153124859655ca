package dev.midator.burmaldaholic.games.roulette.logic;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.client.dealer.DealerCues;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import org.jspecify.annotations.Nullable;

/** Maps the synced {@link RouletteSync} phase to dealer gesture cues. A null sync returns no cue;
 *  phase 1 adds a wave off at the phase start, phase 2 and later add a spin at the spin start once a
 *  spin has happened, and phase 3 adds a sweep at the phase start followed by a payment gesture
 *  {@link #PAY_DELAY} ticks later. */
public final class RouletteDealerCues {

    /** Delay (ticks) from the start of phase 3 to the payment gesture. */
    public static final int PAY_DELAY = 30;

    private RouletteDealerCues() {}

    public static DealerCueSource.@Nullable Cue cue(@Nullable RouletteSync s, long gameTime, float partialTick) {
        if (s == null) return null;
        DealerCues c = DealerCues.at(gameTime, partialTick);
        if (s.phase() == RouletteSync.NO_MORE_BETS) {
            c.add(s.phaseStart(), DealerGesture.WAVE_OFF, 0.0F);
        }
        // The spin cue stays for every phase from SPIN onward and is anchored at spinStart, not
        // phaseStart, so later phases keep the same gesture time. seq 0 means no spin has happened
        // yet.
        if (s.phase() >= RouletteSync.SPIN && s.seq() > 0) {
            c.add(s.spinStart(), DealerGesture.SPIN, 0.0F);
        }
        if (s.phase() == RouletteSync.RESULT) {
            c.add(s.phaseStart(), DealerGesture.SWEEP, 0.0F);
            // The payment cue is timed PAY_DELAY ticks after the sweep, which uses the same
            // phaseStart.
            c.add(s.phaseStart() + PAY_DELAY, DealerGesture.PAY, 0.5F);
        }
        return c.cue();
    }
}
