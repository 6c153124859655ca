package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer getPlayer() { throw new UnsupportedOperationException("stand-in"); }
    protected ServerGamePacketListenerImpl() { }
}
