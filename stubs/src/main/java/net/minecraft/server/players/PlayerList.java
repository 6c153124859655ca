package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public ServerPlayer getPlayer(UUID id) { throw new UnsupportedOperationException("stand-in"); }
    public List<ServerPlayer> getPlayers() { throw new UnsupportedOperationException("stand-in"); }
    protected PlayerList() { }
    public ServerPlayer getPlayerByName(String name) { throw new UnsupportedOperationException("stand-in"); }

}
