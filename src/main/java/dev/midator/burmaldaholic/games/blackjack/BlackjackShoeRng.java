package dev.midator.burmaldaholic.games.blackjack;

import dev.midator.burmaldaholic.core.rng.OddsService;

import java.util.function.IntUnaryOperator;

/**
 * The shoe's shuffler. Draws always come from {@link OddsService}'s fair
 * stream ({@code fair()}).
 */
public final class BlackjackShoeRng {
    private BlackjackShoeRng() {}

    /**
     * The dealer shuffler: the fair stream, always.
     */
    public static IntUnaryOperator fair() {
        // Looks up the service on every draw, so each draw uses whichever fair stream is current.
        return bound -> OddsService.get().fair().nextInt(bound);
    }
}
