/*
 * Client side of the worldgen feature: during client registration it hooks up the renderers that
 * draw house dealers, and does nothing else.
 */
package dev.midator.burmaldaholic.worldgen.client;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;

/** The worldgen client: how house dealers are drawn. */
public final class WorldgenClientModule implements CasinoClientModule {

    @Override
    public String id() {
        // Same text as WorldgenModule.ID on the server side.
        return "worldgen";
    }

    @Override
    public void registerClient(ClientModuleContext context) {
        HouseDealerRenderers.register();
    }
}
