// Stand-in for Fabric API's ServerPlayNetworking: only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Sends payloads to a player's client as bytes, and runs the server's receivers for what clients send. */
public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Whether the player's client is connected and listens on this channel. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.playS2C().has(type) && player.connection != null && player.connection.isOpen()
                && ClientPlayNetworking.hasReceiver(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection == null || !player.connection.isOpen()) return;
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload, player.level().registryAccess());
        Identifier id = payload.type().id();
        player.connection.connection().sendToClient(() -> ClientPlayNetworking.receive(player.connection.client(), id, bytes));
    }

    /** Runs on the server when a client's payload arrives. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (handler == null) return;
        CustomPacketPayload payload = PayloadTypeRegistry.playC2S().decode(id, bytes, player.level().registryAccess());
        MinecraftServer server = player.level().getServer();
        // The handler runs at once on the thread that called receive, whereas Fabric API runs play
        // payload receivers on the server thread.
        handler.receive(payload, new Context() {
            @Override public ServerPlayer player() { return player; }
            @Override public MinecraftServer server() { return server; }
        });
    }

    /**
     * This context gives no response sender, unlike Fabric API's, which also offers one for
     * replying to the client.
     */
    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
