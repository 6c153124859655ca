package dev.midator.burmaldaholic.client;

import java.util.List;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.games.blackjack.client.BlackjackClientModule;
import dev.midator.burmaldaholic.games.poker.client.PokerClientModule;
import dev.midator.burmaldaholic.games.uth.client.UthClientModule;

/** Every client module, in load order. */
public final class ClientModuleList {
    private ClientModuleList() {}

    public static List<CasinoClientModule> create() {
        return List.of(new BlackjackClientModule(), new PokerClientModule(), new UthClientModule());
    }
}
