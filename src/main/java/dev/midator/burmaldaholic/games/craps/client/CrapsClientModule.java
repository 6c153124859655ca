package dev.midator.burmaldaholic.games.craps.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.craps.CrapsModule;

/** Craps on the client: the table's screen and the board drawn on the table in the world. */
public final class CrapsClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return CrapsModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(CrapsModule.TABLE, CrapsScreen::new);
        CrapsBoardRenderer.register();
    }
}
