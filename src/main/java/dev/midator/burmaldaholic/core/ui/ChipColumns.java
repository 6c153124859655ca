package dev.midator.burmaldaholic.core.ui;

import dev.midator.burmaldaholic.core.chips.ChipMath;

import java.util.Arrays;

/** The counting tray's columns: one per chip denomination, smallest first. */
public final class ChipColumns {
    public static final int[] DENOMS = Arrays.stream(ChipMath.DENOMINATIONS).sorted().toArray();

    private ChipColumns() {}
}
