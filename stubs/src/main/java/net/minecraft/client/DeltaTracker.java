// Stand-in for Minecraft's DeltaTracker: only what the mod calls.
package net.minecraft.client;

/** How far the current frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
