// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what the mod calls.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import standin.Connection;

/** The server's end of a player's connection; what it sends runs on that player's client. */
public class ServerGamePacketListenerImpl {
    private final Connection connection;
    private final ServerPlayer player;
    private final Minecraft client;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player, Minecraft client) {
        this.connection = connection;
        this.player = player;
        this.client = client;
    }

    public ServerPlayer getPlayer() { return player; }
    public Connection connection() { return connection; }
    public Minecraft client() { return client; }
    public boolean isOpen() { return connection.isOpen(); }

    /** Runs {@code action} on the client when the packet arrives. */
    public void send(Consumer<Minecraft> action) {
        // Unlike Minecraft, which sends packet objects, this runs a client callback.
        connection.sendToClient(() -> {
            Minecraft.setCurrent(client);
            action.accept(client);
        });
    }
}
