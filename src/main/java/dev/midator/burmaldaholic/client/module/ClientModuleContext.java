package dev.midator.burmaldaholic.client.module;

import dev.midator.burmaldaholic.client.table.CasinoTableScreen;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.table.TableType;

import net.minecraft.client.gui.screens.MenuScreens;

/** What a client module registers through. */
public final class ClientModuleContext {
    private final String module;

    public ClientModuleContext(String module) {
        this.module = module;
    }

    public String module() {
        return module;
    }

    /** The screen a table of {@code type} opens; the first one also sets up the table screens' channels. */
    public <T extends CasinoTableBlockEntity> void tableScreen(TableType<T> type,
            MenuScreens.ScreenConstructor<CasinoTableMenu, ? extends CasinoTableScreen> factory) {
        CasinoTableScreen.register();
        MenuScreens.register(type.menuType(), factory);
    }
}
