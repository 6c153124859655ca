package dev.midator.burmaldaholic.client.fx;

import java.util.BitSet;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The budget of the casino's own particles: a particle takes a token for its lifetime and gives it
 * back when removed; past {@link #BUDGET} live particles, new ones are not made. A new level starts
 * a fresh budget.
 */
public final class CasinoParticle {
    public static final int BUDGET = 256;

    private static final BitSet TAKEN = new BitSet(BUDGET);
    private static ClientLevel level;

    private CasinoParticle() {}

    /** A token for a new particle in {@code at}, or -1 when the budget is spent. */
    public static int acquire(ClientLevel at) {
        if (at != level) {
            level = at;
            TAKEN.clear();
        }
        int token = TAKEN.nextClearBit(0);
        if (token >= BUDGET) return -1;
        TAKEN.set(token);
        return token;
    }

    public static void release(int token) {
        if (token >= 0) TAKEN.clear(token);
    }
}
