package dev.midator.burmaldaholic.client.fx;

import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.config.Range;

/** The player's effect settings, kept in the config file's {@code fx} module section. */
public final class FxSettings {
    /** The {@code fx} section. */
    public static final class Values {
        /** Skips shakes, slides and pops: things settle at once. */
        public boolean reduceMotion = false;
        /** Allows flashing highlights. */
        public boolean flashes = true;
        /** The casino sounds' volume. */
        @Range(min = 0.0, max = 1.0) public double volume = 1.0;
    }

    private static ConfigHandle<Values> handle;

    private FxSettings() {}

    private static Values values() {
        if (handle == null) handle = CasinoConfig.module("fx", Values.class, Values::new);
        return handle.get();
    }

    public static boolean reduceMotion() {
        return values().reduceMotion;
    }

    public static boolean flashes() {
        return values().flashes;
    }

    public static float volume() {
        return (float) values().volume;
    }
}
