package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.extras.net.ExtrasErrorPayload;
import dev.midator.burmaldaholic.games.extras.net.ExtrasScreenPayload;
import dev.midator.burmaldaholic.games.extras.present.LocalBets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.Screen;

/**
 * The extras' own client parts (the machines' screens and renderers, the scenes and their receivers, the wipe on
 * disconnect), registered in {@link ExtrasClientModule}'s place until the PvP classes it also registers exist.
 */
public final class ExtrasGamesClient implements CasinoClientModule {
    @Override public String id() { return "extras"; }

    @Override public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(ExtrasModule.WHEEL, WheelScreen::new);
        ctx.tableScreen(ExtrasModule.PLINKO, PlinkoScreen::new);
        WheelOfFortuneRenderer.register();
        PlinkoMachineRenderer.register();
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> {
            LocalBets.clear();
            PlinkoScreen.clearSession();
        });
        ClientPlayNetworking.registerGlobalReceiver(ExtrasScreenPayload.TYPE, (payload, context) -> {
            Screen current = context.client().gui.screen();
            if (current instanceof ExtrasSceneScreen<?> open && open.game().equals(payload.screen())) open.acceptState(payload.state());
            else if (payload.open()) {
                Screen next = switch (payload.screen()) {
                    case "coin" -> new CoinFlipScreen(payload.state());
                    case "dice" -> new DiceScreen(payload.state());
                    case "scratch" -> new ScratchScreen(payload.state());
                    default -> null;
                };
                if (next != null) context.client().gui.setScreen(next);
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(ExtrasErrorPayload.TYPE, (payload, context) -> {
            if (context.client().gui.screen() instanceof ExtrasSceneScreen<?> screen) screen.showError(payload.message());
        });
    }
}
