package dev.midator.burmaldaholic.lastchance;

import dev.midator.burmaldaholic.core.menu.CasinoMenu;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;

/**
 * Last Chance — a Burmaldaholic module.
 */
public final class LastChanceModule implements CasinoModule {
    /**
     * The value id() reports for this module.
     */
    public static final String ID = "lastchance";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        // The game registers with the context before its rules page is added to the menu.
        LastChance.register(ctx);
        // Adds this module's rules page to the casino menu.
        CasinoMenu.register(new RulesPage());
    }
}
