package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

/** The chip discs a stack on the felt shows. */
public final class ChipStacks {

    private ChipStacks() {}

    /** Fills {@code out} with the stack's disc denomination indices, largest first; returns how many. */
    public static int discs(long amount, int[] out) {
        return BoardGeometry.discs(amount, out);
    }
}
