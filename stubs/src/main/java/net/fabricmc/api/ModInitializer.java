// Stand-in for Fabric Loader's ModInitializer: only what the mod calls.
package net.fabricmc.api;

/** The {@code main} entry point. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
