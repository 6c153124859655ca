package dev.midator.burmaldaholic.core.mode;

import dev.midator.burmaldaholic.core.data.CasinoWorldData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Casino mode, kept per world: while it is off, the casino's content does nothing. */
public final class CasinoMode {
    private CasinoMode() {}

    public static boolean isEnabled(MinecraftServer server) {
        return server != null && CasinoWorldData.get(server).casinoMode;
    }

    public static boolean isEnabled(ServerPlayer player) {
        return isEnabled(player.level().getServer());
    }

    /** On a server level, the server's mode; a client level can't tell and answers false. */
    public static boolean isEnabled(Level level) {
        return isEnabled(level.getServer());
    }
}
