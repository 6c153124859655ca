/*
 * Holds the client's copy of synced store data: each StoreSyncPayload replaces the offers, balance
 * and tier, bumps a counter and re-lays out the open counter shell, if any. Other client code
 * reads the static getters and sends store actions through send.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.core.store.net.StoreActionPayload;
import dev.midator.burmaldaholic.core.store.net.StoreSyncPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client mirror of the store state pushed by the server. Each sync relays out
 * the open counter shell, if any.
 */
public final class ClientStore {
    private static List<StoreSyncPayload.OfferView> offers = List.of();
    private static long balance;
    private static int tier;
    private static int version;

    private ClientStore() {}

    static void register() {
        ClientPlayNetworking.registerGlobalReceiver(StoreSyncPayload.TYPE, (payload, ctx) -> {
            offers = payload.offers();
            balance = payload.balance();
            tier = payload.tier();
            // Readers can compare against a remembered value to notice a new sync even when the
            // fields came back equal.
            version++;
            CounterShell.current().ifPresent(CounterShell::relayout);
        });
    }

    public static List<StoreSyncPayload.OfferView> offers() { return offers; }

    public static long balance() { return balance; }

    public static int tier() { return tier; }

    /** Bumped on every sync. */
    public static int version() { return version; }

    public static void send(StoreActionPayload payload) {
        ClientPlayNetworking.send(payload);
    }
}
