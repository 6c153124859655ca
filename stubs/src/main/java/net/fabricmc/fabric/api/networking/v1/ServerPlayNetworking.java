package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerPlayNetworking {
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { throw new UnsupportedOperationException("stand-in"); }
    public static void send(ServerPlayer player, CustomPacketPayload payload) { throw new UnsupportedOperationException("stand-in"); }
    protected ServerPlayNetworking() { }
}
