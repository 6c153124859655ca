package dev.midator.burmaldaholic.client;

import dev.midator.burmaldaholic.core.network.PlayerStatusPayload;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/** What the client last heard of its player's casino status ({@link PlayerStatusPayload}). */
public final class ClientCasinoState {
    private static final PlayerStatusPayload NONE = new PlayerStatusPayload(0L, 0);
    private static final Map<Minecraft, PlayerStatusPayload> STATUS = new WeakHashMap<>();
    private static boolean registered;

    private ClientCasinoState() {}

    /** Listens for the status; forgotten on disconnect. Idempotent. */
    public static void register() {
        if (registered || PlayerStatusPayload.TYPE == null) return;
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(PlayerStatusPayload.TYPE, (payload, context) ->
                STATUS.put(context.client(), payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> STATUS.remove(client));
    }

    /** The last status of this client's player. */
    public static PlayerStatusPayload status() {
        return STATUS.getOrDefault(Minecraft.getInstance(), NONE);
    }

    /** The chip balance to show. */
    public static long shownBalance() {
        return status().balance();
    }
}
