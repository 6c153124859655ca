/*
 * Adds a casino-mode flag to every world-creation UI state, kept in a mixin-unique field and read
 * and written through the CasinoModeCreationState getter and setter.
 */
package dev.midator.burmaldaholic.client.mixin;

import dev.midator.burmaldaholic.client.CasinoModeCreationState;

import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Gives the world being created its casino-mode toggle, on by default. */
@Mixin(WorldCreationUiState.class)
public abstract class WorldCreationUiStateMixin implements CasinoModeCreationState {

    /**
     * Starts true, so a new world has casino mode on unless the setter turns it off.
     */
    @Unique
    private boolean burmaldaholic$casinoMode = true;

    @Override
    public boolean burmaldaholic$casinoMode() {
        return burmaldaholic$casinoMode;
    }

    @Override
    public void burmaldaholic$setCasinoMode(boolean casinoMode) {
        burmaldaholic$casinoMode = casinoMode;
    }
}
