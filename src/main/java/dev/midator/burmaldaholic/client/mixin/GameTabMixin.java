/*
 * Adds an on/off cycle button to the create-world game tab after its constructor has laid out the
 * vanilla rows. The button starts from the UI state's current casino mode and writes each toggle
 * back through CasinoModeCreationState. CreateWorldScreenMixin reads that value when the world is
 * created.
 */
package dev.midator.burmaldaholic.client.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.midator.burmaldaholic.client.CasinoModeCreationState;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Puts the casino-mode switch on the create-world screen's game tab, under the tab's own rows. */
@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$GameTab")
public abstract class GameTabMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void burmaldaholic$casinoModeSwitch(CreateWorldScreen screen, CallbackInfo ci,
            @Local GridLayout.RowHelper rows) {
        CasinoModeCreationState state = (CasinoModeCreationState) screen.getUiState();
        rows.addChild(CycleButton.onOffBuilder(state.burmaldaholic$casinoMode())
                .create(Component.translatable("gui.burmaldaholic.create_world.casino_mode"),
                        (button, on) -> state.burmaldaholic$setCasinoMode(on)));
    }
}
