package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.worldgen.structure.CasinoStructure;

import net.minecraft.server.MinecraftServer;

/**
 * Whether casinos are generated in the running world, and how often a host structure carries one. Runs from the
 * server's start (the templates are made then) to its stop (every cache is dropped, so no state leaks into the
 * next world).
 */
public final class WorldgenRuntime {

    /** The worldgen module's config section. */
    public static final class Config {
        /** Casinos in the world at all. */
        public boolean enabled = true;
        /** Standalone casinos on their own structure grid. */
        public boolean standalone = true;
        /** Chances that a village, a bastion or an end city carries its casino. */
        public double villageChance = 0.25;
        public double parlorChance = 0.35;
        public double loungeChance = 0.35;
    }

    private static ConfigHandle<Config> config;
    private static volatile boolean running;

    private WorldgenRuntime() {
    }

    static void configure(ConfigHandle<Config> c) {
        config = c;
    }

    private static Config config() {
        return config == null ? new Config() : config.get();
    }

    /** A world is running and casinos are on. */
    public static boolean active() {
        return running && config().enabled;
    }

    public static boolean standaloneActive() {
        return active() && config().standalone;
    }

    public static double villageChance() {
        return active() ? clamp(config().villageChance) : 0;
    }

    public static double parlorChance() {
        return active() ? clamp(config().parlorChance) : 0;
    }

    public static double loungeChance() {
        return active() ? clamp(config().loungeChance) : 0;
    }

    private static double clamp(double chance) {
        return Math.clamp(chance, 0.0, 1.0);
    }

    static void start(MinecraftServer server) {
        CasinoElements.makeTemplates(server);
        running = true;
    }

    static void stop() {
        running = false;
        CasinoStructure.clearCaches();
        CasinoLocator.clear();
        CasinoFoliage.clear();
    }
}
