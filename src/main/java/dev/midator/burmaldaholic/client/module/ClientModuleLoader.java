package dev.midator.burmaldaholic.client.module;

import java.util.List;

/** Runs each client module's registration with its own context. */
public final class ClientModuleLoader {
    private ClientModuleLoader() {}

    public static void load(List<CasinoClientModule> modules) {
        for (CasinoClientModule module : modules) {
            module.registerClient(new ClientModuleContext(module.id()));
        }
    }
}
