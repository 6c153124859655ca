package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPlayNetworking {
    public static boolean canSend(CustomPacketPayload.Type<?> type) { throw new UnsupportedOperationException("stand-in"); }
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ClientPlayNetworking.PlayPayloadHandler<T> handler) { throw new UnsupportedOperationException("stand-in"); }
    public static void send(CustomPacketPayload payload) { throw new UnsupportedOperationException("stand-in"); }
    protected ClientPlayNetworking() { }

    public interface Context {
        Minecraft client();
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, ClientPlayNetworking.Context context);
    }
}
