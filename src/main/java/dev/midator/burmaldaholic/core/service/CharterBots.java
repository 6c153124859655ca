package dev.midator.burmaldaholic.core.service;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Switch that turns bots on or off at a table. Until a switch is installed, every call is a no-op
 * that reports {@code false}.
 */
public final class CharterBots {

    /**
     * Until install runs, every request is ignored and reported as false.
     */
    private static Switch sw = (level, pos, allowed) -> false;

    private CharterBots() {
    }

    public static void install(Switch s) {
        // Null is rejected here, so set never calls a null switch.
        sw = Objects.requireNonNull(s);
    }

    public static boolean set(ServerLevel level, BlockPos pos, boolean allowed) {
        return sw.set(level, pos, allowed);
    }

    @FunctionalInterface
    public interface Switch {
        boolean set(ServerLevel level, BlockPos pos, boolean allowed);
    }
}
