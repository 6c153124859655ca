/*
 * Checks that a spin message carries the dealer's rotor state. Over twenty rounds, it encodes each
 * message, decodes it and compares it, then rebuilds the spin from the decoded fields alone. The
 * ball must rest in the sent result.
 */
package dev.midator.burmaldaholic.games.roulette.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RouletteSyncTest {
    @Test
    void clientsRebuildTheServersRotorAndLandOnTheResult() {
        RouletteDealer d = new RouletteDealer(4242);
        int last = -1;
        for (int round = 0; round < 20; round++) {
            long now = 100 + round * 400L;
            RouletteDealer.Launch l = d.launch(now, 77 * round + 5);
            // Results step by 11 modulo 37, so the rounds land on spread-out pockets.
            int result = Math.floorMod(round * 11, 37);
            // Each round passes the previous result, or -1 on the first, as the last result.
            RouletteSync sync = RouletteSync.of(RouletteSync.SPIN, now + 20, d, now + 20, 140, result, last, 1);
            RouletteSync back = RouletteSync.decode(sync.encode());
            assertEquals(sync, back);
            assertEquals(l.rotor(), back.rotorModel());
            RouletteSpin spin = RouletteSpin.build(back.result(), back.seed(), back.lastResult(), back.launchTick(),
                    back.spinStart(), back.spinTicks(), back.rotorModel());
            // One ms after the spin comes to rest, the pocket under the ball must be the result.
            assertEquals(result, spin.pocketUnder(spin.restMs() + 1));
            last = result;
        }
    }
}
