package dev.midator.burmaldaholic.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * The Mod Menu entry point: opens the casino config screen.
 */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen to the factory, so the constructor must take that
        // single Screen argument.
        return CasinoConfigScreen::new;
    }
}
