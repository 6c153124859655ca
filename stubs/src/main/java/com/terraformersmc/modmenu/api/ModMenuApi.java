// Stand-in for Mod Menu's ModMenuApi: only what the mod calls.
package com.terraformersmc.modmenu.api;

/** A mod's Mod Menu entry point. */
public interface ModMenuApi {
    /** The config screen factory; by default a mod has no config screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
