package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.chips.ChipMath;

/** The chip stacks drawn beside dice and on the felts: which discs show an amount. */
public final class ChipStacks {
    private ChipStacks() {}

    /** Fills {@code out} with the denominations of the discs that show {@code amount}, bottom (largest) first; the count. */
    public static int discs(long amount, int[] out) {
        return ChipMath.discs(amount, out);
    }
}
