package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.extras.client.pvp.ExtrasPvpScreens;
import dev.midator.burmaldaholic.games.extras.client.pvp.coin.CoinDuelClient;
import dev.midator.burmaldaholic.games.extras.client.pvp.wheel.WheelPartyClient;
import dev.midator.burmaldaholic.games.extras.net.ExtrasErrorPayload;
import dev.midator.burmaldaholic.games.extras.net.ExtrasScreenPayload;
import dev.midator.burmaldaholic.games.extras.present.LocalBets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

/** The extras client's entry: the scenes/renderers it draws, the receivers of {@link ExtrasScreenPayload}
 *  (a named scene resyncing itself, or opening from nothing) and {@link ExtrasErrorPayload}, and
 *  the local state wipes on disconnect. */
public final class ExtrasClientModule implements CasinoClientModule {
    @Override public String id() { return "extras"; }

    @Override public void registerClient(ClientModuleContext ctx) {
        // the table screens
        ctx.tableScreen(ExtrasModule.WHEEL, WheelScreen::new);
        ctx.tableScreen(ExtrasModule.PLINKO, PlinkoScreen::new);

        // the world renderers
        WheelOfFortuneRenderer.register();
        PlinkoMachineRenderer.register();
        DuelStageRenderer.register();
        // the pvp games' client sides
        CoinDuelClient.register();
        WheelPartyClient.register();
        ExtrasPvpScreens.register();

        // Clearing on disconnect keeps local bets and the plinko session from carrying over into
        // the next connection.
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> {
            LocalBets.clear();
            PlinkoScreen.clearSession();
        });
        ClientPlayNetworking.registerGlobalReceiver(ExtrasScreenPayload.TYPE, (payload, context) ->
                accept(context.client(), payload));
        ClientPlayNetworking.registerGlobalReceiver(ExtrasErrorPayload.TYPE, (payload, context) -> {
            // show the server's refusal on the open extras scene, if any
            Screen current = context.client().gui.screen();
            // With no extras scene open the refusal is dropped; it is not queued for a later
            // scene.
            if (current instanceof ExtrasSceneScreen<?> screen) screen.showError(payload.message());
        });
    }

    /// a state for the open scene of the same game goes to that scene; otherwise a scene opens only when
    /// the payload asks for it; a duel invite opens its prompt only while no screen is open
    private static void accept(Minecraft mc, ExtrasScreenPayload payload) {
        Screen current = mc.gui.screen();
        String screen = payload.screen();
        CompoundTag state = payload.state();
        // The invite is checked before scene matching, so it never reaches an open scene; if any
        // screen is open it is dropped, not deferred.
        if (screen.equals("duel_invite")) {
            if (current == null) mc.gui.setScreen(new DuelInviteScreen(state));
            return;
        }
        // The matching scene takes the state in place even when open() is false; this is the
        // resync path.
        if (current instanceof ExtrasSceneScreen<?> open && open.game().equals(screen)) {
            open.acceptState(state);
            return;
        }
        // A state for a scene that is not open, without the open flag, is ignored.
        if (!payload.open()) return;
        Screen next = switch (screen) {
            case "coin" -> new CoinFlipScreen(state);
            case "dice" -> new DiceScreen(state);
            case "scratch" -> new ScratchScreen(state);
            // Unknown keys open nothing.
            default -> null;
        };
        if (next != null) mc.gui.setScreen(next);
    }
}
