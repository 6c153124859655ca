/*
 * Registers the core module's content through the module context: a single-stack casino card, one
 * chip item per denomination, two cashier table types built by one helper, the owned sounds and
 * the player-status payload. It also hooks server events: each joining player is sent their
 * status, and server start creates the world data and then clears the new-world choice. The public
 * static fields are null until register has run, since it is the only code here that fills them.
 */
package dev.midator.burmaldaholic.core;

import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.chips.ChipItem;
import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.data.CasinoWorldData;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.network.PlayerStatusPayload;
import dev.midator.burmaldaholic.core.rng.StreakTracker;
import dev.midator.burmaldaholic.core.sound.CasinoSounds;
import dev.midator.burmaldaholic.core.store.StoreService;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.world.item.Item;

/**
 * The core's content: the casino card, a chip item per denomination, the cashier counters, the core
 * sounds and payloads, and the counter's sessions and store.
 */
public final class CoreContent {
    public static final String ID = "core";

    public static Item CASINO_CARD;
    public static TableType<CashierBlockEntity> CASHIER;
    public static TableType<CashierBlockEntity> NETHER_CASHIER;

    private CoreContent() {}

    public static void register(ModuleContext ctx) {
        CASINO_CARD = ctx.registry().item("casino_card", Item::new, new Item.Properties().stacksTo(1));
        // Each denomination d becomes an item named chip_d whose ChipItem holds d, the same name
        // the cashier looks chips up by.
        for (int d : ChipMath.DENOMINATIONS) {
            ctx.registry().item("chip_" + d, p -> new ChipItem(d, p), new Item.Properties());
        }
        CASHIER = cashier(ctx, "cashier");
        NETHER_CASHIER = cashier(ctx, "nether_cashier");
        CasinoSounds.registerOwned(ctx, ID);

        // The payload type is kept in the payload's static TYPE field, next to the join listener
        // that sends it.
        PlayerStatusPayload.TYPE = ctx.payloads().clientbound("player_status", PlayerStatusPayload.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> PlayerStatusPayload.send(handler.getPlayer()));

        // The world's data is made as its server starts, so a new world takes the create-world screen's choice; then it is spent.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            CasinoWorldData.get(server);
            CasinoWorldData.chosenForNewWorld = null;
        });
        StreakTracker.register();
        CounterSessions.register(ctx);
        StoreService.register(ctx);
    }

    /**
     * Both cashiers use the same block entity and a machine block of kind CASHIER; only their
     * registry names differ.
     */
    private static TableType<CashierBlockEntity> cashier(ModuleContext ctx, String name) {
        return TableType.register(ctx, name, CashierBlockEntity::new,
                (props, type) -> MultiBlockTableBlock.machine(props, type, MachineKind.CASHIER));
    }
}
