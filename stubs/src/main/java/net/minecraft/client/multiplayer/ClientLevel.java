package net.minecraft.client.multiplayer;

import net.minecraft.world.TickRateManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public TickRateManager tickRateManager() { throw new UnsupportedOperationException("stand-in"); }
    protected ClientLevel() { }
}
