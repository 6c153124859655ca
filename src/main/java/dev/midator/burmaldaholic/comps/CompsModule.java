/*
 * Wires the comps feature into the casino when the module registers. It loads CompsConfig into
 * CompsService, sets up the free bet, rental and suite night parts, and hooks resolved plays, a
 * counter tab and the two network payloads. Interaction events and PlayerActivity feed
 * CompsService.interacted. Joining delivers free bets; leaving ends rentals and drops cached state
 * and watchers; each server tick runs CompsService.tick. Client actions go through handle, and an
 * admin command overwrites a player's points.
 */
package dev.midator.burmaldaholic.comps;

import com.mojang.brigadier.arguments.LongArgumentType;

import dev.midator.burmaldaholic.comps.net.CompsActionPayload;
import dev.midator.burmaldaholic.comps.net.CompsSyncPayload;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.command.CasinoCommands;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.events.PlayerActivity;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.text.Texts;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public final class CompsModule implements CasinoModule {

    public static final String ID = "comps";

    @Override public String id() { return ID; }

    @Override
    public void register(ModuleContext ctx) {
        // This is assigned before the registrations below run, so CompsService.config is already
        // set while they run.
        CompsService.config = ctx.config("comps", CompsConfig.class, CompsConfig::new);
        CompsService.registerAttachment();
        FreeBets.register(ctx);
        Rentals.register();
        SuiteNight.register();

        CasinoEvents.PLAY_RESOLVED.register(CompsService::onPlayResolved);

        // The comps tab is available in every counter session.
        CounterSessions.registerTab("comps", 20, s -> true);

        CompsSyncPayload.TYPE =
                ctx.payloads().clientbound("comps_sync", CompsSyncPayload.CODEC);
        // The server-bound handler passes the sending player and the decoded payload straight to
        // handle.
        CompsActionPayload.TYPE = ctx.payloads().serverbound("comps_action", CompsActionPayload.CODEC,
        (payload, context) -> handle(context.player(), payload));

        // Any interaction marks activity for "daily requires active today".
        PlayerActivity.register(CompsService::interacted);
        // Each interaction callback goes through touch, which returns PASS. Activity is only
        // recorded, and the interaction itself carries on.
        UseBlockCallback.EVENT.register((p, l, h, hit) -> touch(p));
        UseItemCallback.EVENT.register((p, l, h) -> touch(p));
        UseEntityCallback.EVENT.register((p, l, h, e, hit) -> touch(p));
        AttackBlockCallback.EVENT.register((p, l, h, pos, dir) -> touch(p));
        AttackEntityCallback.EVENT.register((p, l, h, e, hit) -> touch(p));

        ServerPlayConnectionEvents.JOIN.register((h, s, sv) -> FreeBets.deliver(h.getPlayer()));
        // Rentals are closed out before the player's cached comps state and watches are discarded.
        ServerPlayConnectionEvents.DISCONNECT.register((h, sv) -> {
            Rentals.onLogout(h.getPlayer());
            CompsService.forget(h.getPlayer().getUUID());
            CompsService.unwatchAll(h.getPlayer().getUUID());
        });
        ServerTickEvents.END_SERVER_TICK.register(CompsService::tick);

        CasinoCommands.extend(root -> root.then(Commands.literal("comps")
                .then(Commands.literal("points")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                        .executes(c -> {
                                            var p = EntityArgument.getPlayer(c, "player");
                                            // longArg(0) rejects negative amounts at parse time.
                                            long amount = LongArgumentType.getLong(c, "amount");
                                            var s = CompsService.state(p);
                                            // Points are stored in thousandths, so an amount of 5
                                            // becomes 5000. Every other field is copied from the
                                            // current state, so only the balance changes.
                                            CompsService.put(p, new dev.midator.burmaldaholic.comps.logic.CompsRules.State(
                                                    amount * 1000, s.lifetimeMilli(), s.earnedTodayMilli(),
                                                    s.day(), s.dailyClaimDay(), s.activeTicksToday(),
                                                    s.suiteDay(), s.redeemedToday()));
                                            // This flags the player for a sync so their client
                                            // sees the new balance.
                                            CompsService.markSync(p);
                                            c.getSource().sendSuccess(() -> Component.translatable(
                                                    "gui.burmaldaholic.comps.points", Texts.number(amount)), true);
                                            return 1;
                                        }))))));
    }

    /**
     * Only ServerPlayer instances are recorded, so client-side calls of these callbacks do
     * nothing.
     */
    private static InteractionResult touch(Player p) {
        if (p instanceof ServerPlayer sp) CompsService.interacted(sp);
        return InteractionResult.PASS;
    }

    /** Handles comps actions; redeeming and claiming the daily reward require a valid counter session. */
    public static void handle(ServerPlayer player, CompsActionPayload payload) {
        // The player is registered as a watcher for any action, not only redeem and claim_daily.
        CompsService.watch(player);
        // Only these two actions change state. Any other action value skips straight to the final
        // send.
        boolean act = "redeem".equals(payload.action()) || "claim_daily".equals(payload.action());
        if (act) {
            // The attempt counts as activity even if the session check below then rejects it.
            CompsService.interacted(player);
            if (CounterSessions.validate(player) == null) {
                CounterSessions.result(player, false,
                Component.translatable("gui.burmaldaholic.comps.lock.unavailable"));
                return;
            }
            // If tryAct refuses, the method returns without sending a result or a sync.
            if (!CounterSessions.tryAct(player)) return;
            // A null return means success. Otherwise the returned component is the error shown to
            // the player.
            Component err = "redeem".equals(payload.action())
                    ? CompsService.redeem(player, payload.id(), payload.qty())
                    : CompsService.claimDaily(player);
            if (err != null) {
                CounterSessions.result(player, false, err);
            } else {
                // On success, redeem messages use a key built from the reward id. For example, id
                // "x" gives "gui.burmaldaholic.comps.reward.x".
                CounterSessions.result(player, true, "redeem".equals(payload.action())
                        ? Component.translatable("gui.burmaldaholic.comps.reward." + payload.id())
                        : Component.translatable("toast.burmaldaholic.daily.title"));
            }
        }
        // This runs for non-acting actions and after every redeem or claim that passed both
        // session checks.
        CompsService.send(player);
    }
}
