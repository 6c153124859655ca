package dev.midator.burmaldaholic.client;

import java.util.List;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.games.baccarat.client.BaccaratClientModule;

/** Every client module, in load order. */
public final class ClientModuleList {
    private ClientModuleList() {}

    public static List<CasinoClientModule> create() {
        return List.of(new BaccaratClientModule());
    }
}
