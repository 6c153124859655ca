package dev.midator.burmaldaholic.games.blackjack.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.blackjack.BlackjackModule;

/** Blackjack's client: the screen of both tables and the board others see in the world. */
public final class BlackjackClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return BlackjackModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(BlackjackModule.TABLE, BlackjackScreen::new);
        ctx.tableScreen(BlackjackModule.HIGH_ROLLER_TABLE, BlackjackScreen::new);
        BlackjackBoardRenderer.register();
    }
}
