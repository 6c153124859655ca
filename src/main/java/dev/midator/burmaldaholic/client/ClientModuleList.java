package dev.midator.burmaldaholic.client;

import java.util.List;

import dev.midator.burmaldaholic.client.cashier.CashierClientModule;
import dev.midator.burmaldaholic.client.comps.CompsClient;
import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.games.baccarat.client.BaccaratClientModule;
import dev.midator.burmaldaholic.games.blackjack.client.BlackjackClientModule;
import dev.midator.burmaldaholic.games.craps.client.CrapsClientModule;
import dev.midator.burmaldaholic.games.extras.client.ExtrasGamesClient;
import dev.midator.burmaldaholic.games.slots.client.SlotsClientModule;
import dev.midator.burmaldaholic.games.roulette.client.RouletteClientModule;
import dev.midator.burmaldaholic.worldgen.client.WorldgenClientModule;
import dev.midator.burmaldaholic.games.poker.client.PokerClientModule;
import dev.midator.burmaldaholic.games.uth.client.UthClientModule;

/** Every client module, in load order. */
public final class ClientModuleList {
    private ClientModuleList() {}

    public static List<CasinoClientModule> create() {
        return List.of(
                new BlackjackClientModule(),
                new BaccaratClientModule(),
                new CashierClientModule(),
                new CompsClient(),
                new ExtrasGamesClient(),
                new SlotsClientModule(),
                new RouletteClientModule(),
                new WorldgenClientModule(),
                new CrapsClientModule(),
                new PokerClientModule(),
                new UthClientModule());
    }
}
