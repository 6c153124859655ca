package dev.midator.burmaldaholic.core.bots.logic;

/** Escalation stages of a bot's heat, ordered from calmest to hottest. */
public enum HeatStage {
    NONE,
    HARD_ONLY,
    SULKING;

    /**
     * Compares by declaration order, so new stages must be declared in escalation order.
     */
    public boolean atLeast(HeatStage other) {
        return ordinal() >= other.ordinal();
    }
}
