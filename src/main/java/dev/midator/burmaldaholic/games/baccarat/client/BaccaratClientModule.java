package dev.midator.burmaldaholic.games.baccarat.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.games.baccarat.BaccaratModule;

/** Baccarat's client: the screen of the three tables and the board others see in the world. */
public final class BaccaratClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return BaccaratModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(BaccaratModule.TABLE, BaccaratScreen::new);
        ctx.tableScreen(BaccaratModule.HIGH_ROLLER_TABLE, BaccaratScreen::new);
        ctx.tableScreen(BaccaratModule.CHEMMY_TABLE, BaccaratScreen::new);
        BaccaratBoardRenderer.register();
    }
}
