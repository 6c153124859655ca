package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.roulette.RouletteModule;

/** Roulette's client: the screen of both tables and the board others see in the world. */
public final class RouletteClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return RouletteModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(RouletteModule.TABLE, RouletteScreen::new);
        ctx.tableScreen(RouletteModule.HIGH_ROLLER_TABLE, RouletteScreen::new);
        RouletteBoardRenderer.register();
    }
}
