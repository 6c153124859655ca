package dev.midator.burmaldaholic.games.extras.pvp;

import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.core.pvp.PvpMatch;
import dev.midator.burmaldaholic.core.pvp.PvpService;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.extras.net.DuelStageSync;
import dev.midator.burmaldaholic.games.extras.net.PvpStatePayload;
import dev.midator.burmaldaholic.games.extras.pvp.coin.CoinDuelMode;
import dev.midator.burmaldaholic.games.extras.pvp.dice.DiceDuelMode;
import dev.midator.burmaldaholic.games.extras.pvp.scratch.ScratchShowdownMode;
import dev.midator.burmaldaholic.games.extras.pvp.wheel.WheelPartyMode;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * The extras' PvP: the coin duel, the dice duel, the wheel party and the scratch showdown on the PvP service;
 * the invite prompt as the {@code duel_invite} scene, the answers as the {@code duel} scene's actions, each
 * match's state to its players, and the dice duel's stage in the world.
 */
public final class ExtrasPvp implements PvpService.Presenter {
    private ExtrasPvp() {}

    public static void register(ModuleContext ctx) {
        PvpStatePayload.TYPE = ctx.payloads().clientbound("pvp_state", PvpStatePayload.CODEC);
        DuelStageSync.TYPE = ctx.payloads().clientbound("duel_stage", DuelStageSync.CODEC);
        ExtrasModule.SCENES.put("duel", (player, payload) -> {
            var r = switch (payload.action()) {
                case "accept" -> Pvp.service().accept(player);
                case "decline" -> Pvp.service().decline(player);
                default -> null;
            };
            if (r != null && r.error() != null) player.sendSystemMessage(r.error());
        });
        Pvp.mode(new CoinDuelMode());
        Pvp.mode(new DiceDuelMode());
        Pvp.mode(new WheelPartyMode());
        Pvp.mode(new ScratchShowdownMode());
        Pvp.service().presenter(new ExtrasPvp());
        Pvp.register();
    }

    /** The prompt: who invites, to what, for how much, and the ticks left to answer. */
    @Override
    public void invite(ServerPlayer to, PvpMatch match, long ticksLeft) {
        CompoundTag t = new CompoundTag();
        t.putInt("id", match.id());
        t.putString("from", match.names().get(0));
        t.putString("mode", match.mode());
        t.putLong("stake", match.stake());
        t.putLong("ticks", ticksLeft);
        ExtrasModule.screen(to, "duel_invite", t, true);
    }

    @Override
    public void show(ServerPlayer to, PvpMatch match) {
        if (ServerPlayNetworking.canSend(to, PvpStatePayload.TYPE))
            ServerPlayNetworking.send(to, new PvpStatePayload(match.view(to.getUUID())));
    }
}
