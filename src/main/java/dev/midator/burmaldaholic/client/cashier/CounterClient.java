package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.core.store.net.CounterOpenPayload;
import dev.midator.burmaldaholic.core.store.net.CounterResultPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * Client wiring for the counter shell: built-in tab factories, the store
 * mirror, and the packet receivers that open the counter screen and route
 * results into whichever counter UI is open.
 */
public final class CounterClient {
    private CounterClient() {}

    public static void register() {
        // Factories go in before any counter screen calls setTabs, which builds its tabs through
        // CounterTabs.
        CounterTabs.register("exchange", ExchangeTab::new);
        CounterTabs.register("store", StoreTab::new);
        ClientStore.register();

        ClientPlayNetworking.registerGlobalReceiver(CounterOpenPayload.TYPE, (payload, ctx) ->
                Minecraft.getInstance().gui.setScreen(
                        new CounterSceneScreen(payload.source(), payload.tabs(), payload.dimension())));

        // A result that arrives while no counter screen is open is dropped.
        ClientPlayNetworking.registerGlobalReceiver(CounterResultPayload.TYPE, (payload, ctx) ->
                CounterShell.current().ifPresent(s -> s.result(payload.ok(), payload.message())));
    }
}
