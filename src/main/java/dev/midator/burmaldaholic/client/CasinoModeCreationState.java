package dev.midator.burmaldaholic.client;

/** Holds the casino-mode toggle for the world being created. */
public interface CasinoModeCreationState {

    boolean burmaldaholic$casinoMode();

    /**
     * Sets the flag that burmaldaholic$casinoMode reads back for the world being created.
     */
    void burmaldaholic$setCasinoMode(boolean casinoMode);
}
