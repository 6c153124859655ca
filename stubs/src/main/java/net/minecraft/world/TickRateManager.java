package net.minecraft.world;

public class TickRateManager {
    public float millisecondsPerTick() { throw new UnsupportedOperationException("stand-in"); }
    public boolean runsNormally() { throw new UnsupportedOperationException("stand-in"); }
    protected TickRateManager() { }
}
