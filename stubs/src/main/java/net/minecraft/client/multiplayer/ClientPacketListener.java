// Stand-in for Minecraft's ClientPacketListener: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import standin.Connection;

/** The client's end of its connection; the host knows which server player it plays. */
public class ClientPacketListener {
    private final Connection connection;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Connection connection, ServerPlayer serverPlayer) {
        this.connection = connection;
        this.serverPlayer = serverPlayer;
    }

    public Connection connection() { return connection; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
}
