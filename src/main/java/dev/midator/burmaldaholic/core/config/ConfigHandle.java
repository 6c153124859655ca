package dev.midator.burmaldaholic.core.config;

import java.util.function.Supplier;

/** A module's config section as {@link CasinoConfig} last read it; {@link #get} follows every reload. */
public final class ConfigHandle<T> {
    final String name;
    final Class<T> type;
    final Supplier<T> factory;
    volatile T value;

    ConfigHandle(String name, Class<T> type, Supplier<T> factory) {
        this.name = name;
        this.type = type;
        this.factory = factory;
    }

    public T get() {
        return value;
    }
}
