package dev.midator.burmaldaholic.core.module;

/** A part of the mod that registers its content, payloads and commands at start. */
public interface CasinoModule {
    String id();

    void register(ModuleContext ctx);
}
