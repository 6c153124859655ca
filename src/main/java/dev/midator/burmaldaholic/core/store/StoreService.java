/*
 * Registers the store's server side at mod setup: a persistent per-player record of purchase
 * counts, the snapshot and action payloads, and a store subcommand that opens the counter.
 * Incoming actions enter through receive. A sync action resends the snapshot built by view. A buy
 * action goes through buy, which re-checks the counter session and the action throttle before
 * buyAt. buyAt looks up the offer for the session's dimension and checks the VIP tier, debt
 * default, limits, funds and inventory space. It then withdraws the cost, inserts the items,
 * refunds units that did not fit and records units bought against the day from today. Every exit
 * of buyAt, failed or not, sends a counter result and a fresh snapshot.
 */
package dev.midator.burmaldaholic.core.store;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.cashier.ExchangeMath;
import dev.midator.burmaldaholic.core.cashier.ExchangeRows;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;
import dev.midator.burmaldaholic.core.command.CasinoCommands;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.store.net.StoreActionPayload;
import dev.midator.burmaldaholic.core.store.net.StoreSyncPayload;
import dev.midator.burmaldaholic.core.text.Texts;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Wires the persistent per-day limits attachment, the store payloads, the counter's
 * action dispatch and the {@code store} subcommand that opens the counter.
 */
public final class StoreService {
    /** Per-player daily purchase counters (data-attached, survives restarts and death). */
    public static AttachmentType<StoreLimits.Data> LIMITS;

    private StoreService() {}

    /**
     * Must run before any store payload or command is handled, because LIMITS and both payload
     * TYPE fields are only assigned here; sync checks for a null TYPE for this reason.
     */
    public static void register(ModuleContext core) {
        // The record is saved through its codec and carried over to the respawned player on death.
        // The initializer only supplies EMPTY when the attachment is created, so a plain read can
        // still be null, which limits() handles.
        LIMITS = AttachmentRegistry.create(Burmaldaholic.id("store_limits"), b -> b
                .persistent(StoreLimits.Data.CODEC)
                .copyOnDeath()
                .initializer(() -> StoreLimits.Data.EMPTY));

        StoreSyncPayload.TYPE = core.payloads()
                .clientbound("store_sync", StoreSyncPayload.CODEC);
        // Each action packet is handed to receive together with the sending player taken from the
        // networking context.
        StoreActionPayload.TYPE = core.payloads().serverbound("store_action", StoreActionPayload.CODEC, (payload, context) ->
                receive(context.player(), payload));

        CasinoCommands.extend(root -> root.then(Commands.literal("store")
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Opens the counter with a command source, so the session comes from the
                    // command rather than from a placed cashier block.
                    CounterSessions.openAndSend(p, CounterSource.command());
                    // Brigadier treats a positive return as success.
                    return 1;
                })));

        MerchantRole.register();
    }

    /** Overworld game time in whole days — the single day-boundary source for limits. */
    public static long today(MinecraftServer server) {
        // A day is 24000 ticks, so game time 50000 gives day 2. Using the overworld's game time
        // gives every dimension the same day boundary, and the count is not shifted by changing
        // the time of day.
        return server.overworld().getGameTime() / 24000L;
    }

    // ---------------------------------------------------------------- action dispatch

    public static void receive(ServerPlayer player, StoreActionPayload payload) {
        try {
            // Action strings come from the client; anything other than sync or buy is dropped
            // without a reply.
            switch (payload.action()) {
                case "sync" -> {
                    // A sync request only gets a snapshot while the counter session still
                    // validates; otherwise nothing is sent.
                    CounterSessions.Session s = CounterSessions.validate(player);
                    if (s != null) sync(player, s);
                }
                case "buy" -> buy(player, payload.id(), payload.qty(), payload.all());
                default -> { /* unknown action: ignore */ }
            }
        } catch (RuntimeException e) {
            // Catching here logs a failing action with its name, so the exception does not escape
            // into the networking handler.
            Burmaldaholic.LOGGER.error("Store action '{}' failed", payload.action(), e);
        }
    }

    // ---------------------------------------------------------------- offer view + sync

    /** The dimension's offer list as the player sees it now (price, stock, lock reason). */
    public static List<StoreSyncPayload.OfferView> view(ServerPlayer player, CounterSessions.Session s) {
        MinecraftServer server = player.level().getServer();
        int tier = CoreServices.vip().tier(server, player.getUUID());
        long day = today(server);
        // The withdrawable balance is used only to pick the funds lock reason; the snapshot's own
        // balance comes from the economy instead.
        long balance = CashierBlockEntity.withdrawable(player);
        StoreLimits.Data data = limits(player);
        List<StoreSyncPayload.OfferView> out = new ArrayList<>();
        for (StoreCatalog.Entry e : StoreCatalog.entries(server.registryAccess(), s.dim())) {
            long left = data.left(e.id(), day, e.limitPerDay(), e.limitEveryDays());
            // Only the first blocker is reported.
            String lock = tier < e.minTier() ? "vip" : left == 0 ? "limit"
                    : balance < e.price() ? "funds" : "";
            // Both limit settings travel alongside left, so the client can show the limit as well
            // as what remains of it. Lock reasons are checked in order: a player both below the
            // tier and short of chips sees vip.
            out.add(new StoreSyncPayload.OfferView(e.id(), e.category(), e.stack(), e.price(),
                    e.minTier(), left, e.limitPerDay(), e.limitEveryDays(), lock));
        }
        return out;
    }

    /** Pushes the snapshot to a player; silently no-ops when the client cannot decode it. */
    public static void sync(ServerPlayer player, CounterSessions.Session s) {
        // TYPE is null before register runs, and canSend is false when the client has not
        // registered the channel; in either case no snapshot is sent.
        if (StoreSyncPayload.TYPE == null || !ServerPlayNetworking.canSend(player, StoreSyncPayload.TYPE)) return;
        int tier = CoreServices.vip().tier(player.level().getServer(), player.getUUID());
        ServerPlayNetworking.send(player,
                new StoreSyncPayload(view(player, s), Economies.get().balance(player), tier));
    }

    /** The player's purchase limit record, or the empty record when none is attached. */
    public static StoreLimits.Data limits(ServerPlayer player) {
        // getAttached returns null for a player with no stored record, which is mapped to EMPTY so
        // callers never need a null check.
        StoreLimits.Data d = player.getAttached(LIMITS);
        return d == null ? StoreLimits.Data.EMPTY : d;
    }

    // ---------------------------------------------------------------- buying

    /** Re-validates the session, then buys. Returns the units bought (0 on any failure). */
    public static long buy(ServerPlayer player, String id, long qty, boolean all) {
        // The session is checked again on every buy, so a request sent after the counter was
        // closed or left is refused with the away message.
        CounterSessions.Session s = CounterSessions.validate(player);
        if (s == null) {
            CounterSessions.result(player, false,
                    Component.translatable("gui.burmaldaholic.cashier.store.away"));
            return 0;
        }
        // When the throttle refuses the action, the method returns 0 without sending a result or a
        // snapshot.
        if (!CounterSessions.tryAct(player)) return 0;
        return buyAt(player, s, id, qty, all);
    }

    /** The buy proper — assumes the session is already validated for this action. */
    public static long buyAt(ServerPlayer player, CounterSessions.Session s, String id, long qty, boolean all) {
        MinecraftServer server = player.level().getServer();
        // Offers are looked up per dimension, so an id that is valid in another dimension still
        // counts as disabled here.
        StoreCatalog.Entry e = StoreCatalog.entry(server.registryAccess(), s.dim(), id).orElse(null);
        // Offer not available -> refuse, no charge.
        if (e == null) { fail(player, s, Component.translatable("gui.burmaldaholic.error.disabled")); return 0; }

        int tier = CoreServices.vip().tier(server, player.getUUID());
        if (tier < e.minTier()) {
            fail(player, s, Component.translatable("gui.burmaldaholic.error.vip_required",
                    VipTiers.name(e.minTier())));
            return 0;
        }

        long day = today(server);
        StoreLimits.Data data = limits(player);
        long left = data.left(e.id(), day, e.limitPerDay(), e.limitEveryDays());

        // One unit of an offer is its whole stack. For a stack of 16, per is 16 and one is a
        // single item, so fit and insert count individual items.
        ItemStack one = e.stack().copyWithCount(1);
        int per = e.stack().getCount();
        long fit = ExchangeRows.fit(player.getInventory(), one);
        // The debt check comes after the space check but before any money moves, so a defaulted
        // player is never charged.
        if (CoreServices.debt().inDefault(server, player.getUUID())) {
            fail(player, s, Component.translatable("gui.burmaldaholic.cashier.withdraw_blocked"));
            return 0;
        }
        long balance = CashierBlockEntity.withdrawable(player);
        // countBuy turns the request into whole units, bounded by the balance, the items that fit
        // (divided by per), and the units left under the limit.
        long n = ExchangeMath.countBuy(qty, all, balance, e.price(), fit, per, left);
        if (n <= 0) {
            // Most specific reason wins so the player knows exactly what to fix.
            Component why = left == 0 ? Component.translatable("gui.burmaldaholic.cashier.store.limit_reached")
                    : balance < e.price()
                            ? Component.translatable("gui.burmaldaholic.error.insufficient_funds",
                                    Texts.number(balance))
                            : Component.translatable("gui.burmaldaholic.error.inventory_full");
            fail(player, s, why);
            return 0;
        }

        // The withdrawal can still fail if the balance changed after it was read, so it is checked
        // and treated as missing funds.
        long cost = n * e.price();
        if (!Economies.get().tryWithdraw(player, cost, new Economy.Transaction("core",
                "store_" + e.id(), Economy.Transaction.Kind.OTHER))) {
            fail(player, s, Component.translatable("gui.burmaldaholic.error.insufficient_funds",
                    Texts.number(balance)));
            return 0;
        }
        long items = n * per;
        long inserted = ExchangeRows.insert(player.getInventory(), one, items);
        long bought = n;
        if (inserted < items) {
            // Refund what did not fit, rounded up to whole units.
            long missing = items - inserted;
            // Rounding up refunds a whole unit for any shortfall. For example, per 16, 3 units
            // gives 48 items. If 40 are inserted, 8 are missing, so (8+15)/16 refunds 1 unit and
            // bought becomes 2.
            long refundUnits = (missing + per - 1) / per;
            Economies.get().deposit(player, refundUnits * e.price(),
                    new Economy.Transaction("core", "store_refund_" + e.id(), Economy.Transaction.Kind.REFUND));
            bought = n - refundUnits;
        }
        // Counts are only stored for offers that have a per-day limit and when at least one unit
        // remained after refunds. The stored count is narrowed to int.
        if (e.limitPerDay() > 0 && bought > 0) {
            player.setAttached(LIMITS, data.record(e.id(), day, (int) bought));
        }

        Component line = Component.translatable("msg.burmaldaholic.core.store.bought",
                Texts.number(bought * per), e.stack().getHoverName(), Texts.chips(bought * e.price()));
        // A buy-all request never counts as partial. Otherwise, getting fewer units than asked
        // shows the partial message at the counter, while chat still gets the full line.
        boolean partial = !all && bought < qty;
        CounterSessions.result(player, true,
                partial ? Component.translatable("msg.burmaldaholic.core.exchange.partial",
                        Texts.number(bought), Texts.number(qty)) : line);
        player.sendSystemMessage(line);
        // The snapshot is resent so that stock left, lock reasons and balance reflect the
        // purchase.
        sync(player, s);
        return bought;
    }

    /**
     * Every refusal reports the reason to the counter and then resends the snapshot, so the
     * client's lock state matches the server's.
     */
    private static void fail(ServerPlayer player, CounterSessions.Session s, Component why) {
        CounterSessions.result(player, false, why);
        sync(player, s);
    }
}
