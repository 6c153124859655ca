// Stand-in for Minecraft's TickRateManager: only what the mod calls.
package net.minecraft.world;

/** The host always runs at the normal 20 ticks a second. */
public class TickRateManager {
    public float millisecondsPerTick() {
        return 50f;
    }

    public boolean runsNormally() {
        return true;
    }
}
