package dev.midator.burmaldaholic.core.service;

import net.minecraft.server.MinecraftServer;

/**
 * How long Golden Hour has left, as a countdown in ticks.
 */
@FunctionalInterface
public interface GoldenHourProvider {

    /**
     * Never active: every server has 0 ticks left.
     */
    GoldenHourProvider NONE = server -> 0;

    /** Ticks left, or 0 when it is not active. */
    long remainingTicks(MinecraftServer server);
}
