package dev.midator.burmaldaholic.core.anim.dice;

<<<<<<< HEAD
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

/** The chip discs a stack on the felt shows. */
public final class ChipStacks {

    private ChipStacks() {}

    /** Fills {@code out} with the stack's disc denomination indices, largest first; returns how many. */
    public static int discs(long amount, int[] out) {
        return BoardGeometry.discs(amount, out);
=======
import dev.midator.burmaldaholic.core.chips.ChipMath;

/** The chip stacks drawn beside dice and on the felts: which discs show an amount. */
public final class ChipStacks {
    private ChipStacks() {}

    /** Fills {@code out} with the denominations of the discs that show {@code amount}, bottom (largest) first; the count. */
    public static int discs(long amount, int[] out) {
        return ChipMath.discs(amount, out);
>>>>>>> f0e7255
    }
}
