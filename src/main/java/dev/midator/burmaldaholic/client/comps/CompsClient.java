package dev.midator.burmaldaholic.client.comps;

import dev.midator.burmaldaholic.client.cashier.CounterShell;
import dev.midator.burmaldaholic.client.cashier.CounterTabs;
import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.comps.FreeBets;
import dev.midator.burmaldaholic.comps.logic.CompsRules;
import dev.midator.burmaldaholic.comps.net.CompsActionPayload;
import dev.midator.burmaldaholic.comps.net.CompsSyncPayload;
import dev.midator.burmaldaholic.core.text.Texts;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** The Comps client module: receives the synced read-model and registers the Comps tab. */
public final class CompsClient implements CasinoClientModule {

    /**
     * Volatile so the render path sees the newest payload the receiver stored; it starts as EMPTY
     * so the tab can render before any sync arrives.
     */
    private static volatile CompsSyncPayload last = CompsSyncPayload.EMPTY;

    /** When set, outgoing actions go here instead of the network. */
    public static Consumer<CompsActionPayload> sender;

    @Override public String id() { return "comps"; }

    /** The last synced read-model; read by the Comps tab render path. */
    public static CompsSyncPayload last() { return last; }

    /** Sends an action through {@link #sender} if set, else over the network when the
     *  channel can be sent on. */
    static void send(CompsActionPayload p) {
        // Read the field once, so a reset between the null check and the call cannot lead to
        // calling null.
        Consumer<CompsActionPayload> s = sender;
        if (s != null) s.accept(p);
        else if (CompsActionPayload.TYPE != null && ClientPlayNetworking.canSend(CompsActionPayload.TYPE)) {
            ClientPlayNetworking.send(p);
        }
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        CounterTabs.register("comps", CompsTab::new);

        ClientPlayNetworking.registerGlobalReceiver(CompsSyncPayload.TYPE, (p, c) -> {
            last = p;
            // Live refresh: a sync arriving mid-session re-lays-out the open counter in place.
            CounterShell.current().ifPresent(CounterShell::relayout);
        });

        // Free-bet tokens show the days left until their stored expiry tick.
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, type, lines) -> {
            // The token item may be absent, so a null check comes before the stack test.
            if (FreeBets.TOKEN == null || !stack.is(FreeBets.TOKEN)) return;
            Long e = stack.get(FreeBets.EXPIRES);
            ClientLevel level = Minecraft.getInstance().level;
            if (e == null || level == null) return;
            // Ceiling division, so a partial day counts as a whole one: one tick left shows 1 day.
            // Past expiry, the result is clamped to 0.
            long days = Math.max(0, (e - level.getGameTime() + CompsRules.TICKS_PER_DAY - 1) / CompsRules.TICKS_PER_DAY);
            lines.add(Component.translatable("item.burmaldaholic.free_bet_token.expires",
                Texts.plural("unit.burmaldaholic.day", days)).withStyle(ChatFormatting.DARK_GRAY));
        });
    }
}
