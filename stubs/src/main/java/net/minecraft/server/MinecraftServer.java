package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public abstract class MinecraftServer {
    public ServerAdvancementManager getAdvancements() { throw new UnsupportedOperationException("stand-in"); }
    public Iterable<ServerLevel> getAllLevels() { throw new UnsupportedOperationException("stand-in"); }
    public DimensionDataStorage getDataStorage() { throw new UnsupportedOperationException("stand-in"); }
    public ServerLevel getLevel(ResourceKey<Level> key) { throw new UnsupportedOperationException("stand-in"); }
    public PlayerList getPlayerList() { throw new UnsupportedOperationException("stand-in"); }
    public int getTickCount() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isDedicatedServer() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isSameThread() { throw new UnsupportedOperationException("stand-in"); }
    public ServerLevel overworld() { throw new UnsupportedOperationException("stand-in"); }
    public RegistryAccess registryAccess() { throw new UnsupportedOperationException("stand-in"); }
    protected MinecraftServer() { }
    public Commands getCommands() { throw new UnsupportedOperationException("stand-in"); }

}
