package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.client.table.CashierSignRenderer;
import dev.midator.burmaldaholic.core.CoreContent;

/** The cashier counter's client side: its screen on both cashiers, the counter wiring and the floating sign. */
public final class CashierClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return "cashier";
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(CoreContent.CASHIER, CounterScreen::new);
        ctx.tableScreen(CoreContent.NETHER_CASHIER, CounterScreen::new);
        CounterClient.register();
        CashierSignRenderer.register();
    }
}
