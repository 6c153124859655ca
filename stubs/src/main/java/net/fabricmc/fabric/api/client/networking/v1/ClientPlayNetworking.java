// Stand-in for Fabric API's ClientPlayNetworking: only what the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Sends payloads from the current client to the server as bytes, and runs the client's receivers. */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(Identifier id) {
        return RECEIVERS.containsKey(id);
    }

    /** Whether the client is connected and the server takes this channel. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        Minecraft mc = Minecraft.getInstance();
        // Checks only that the type is registered for client-to-server play, where Fabric checks
        // the channels the connected server announced.
        return mc != null && mc.getConnection() != null && PayloadTypeRegistry.playC2S().has(type);
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getConnection() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        byte[] bytes = PayloadTypeRegistry.playC2S().encode(payload, mc.level.registryAccess());
        Identifier id = payload.type().id();
        ServerPlayer player = mc.getConnection().serverPlayer();
        mc.getConnection().connection().sendToServer(() -> ServerPlayNetworking.receive(player, id, bytes));
    }

    /** Runs on the client when the server's payload arrives. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, Identifier id, byte[] bytes) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (handler == null || client.level == null) return;
        Minecraft.setCurrent(client);
        CustomPacketPayload payload = PayloadTypeRegistry.playS2C().decode(id, bytes, client.level.registryAccess());
        handler.receive(payload, () -> client);
    }

    /**
     * Has only client(), where Fabric's Context also gives the player and a response sender.
     */
    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
