/*
 * At the start of onCreate, before the new world is made, copies the casino-mode switch from the
 * create-world screen's UI state into the static CasinoWorldData.chosenForNewWorld. GameTabMixin
 * writes the switch into that same UI state.
 */
package dev.midator.burmaldaholic.client.mixin;

import dev.midator.burmaldaholic.client.CasinoModeCreationState;
import dev.midator.burmaldaholic.core.data.CasinoWorldData;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the casino mode chosen on the create-world screen over to the world it creates. */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin extends Screen {

    protected CreateWorldScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "onCreate", at = @At("HEAD"))
    private void burmaldaholic$handOverCasinoMode(CallbackInfo ci) {
        CreateWorldScreen self = (CreateWorldScreen) (Object) this;
        // The cast holds only while the UI state type carries CasinoModeCreationState.
        CasinoWorldData.chosenForNewWorld = ((CasinoModeCreationState) self.getUiState()).burmaldaholic$casinoMode();
    }
}
