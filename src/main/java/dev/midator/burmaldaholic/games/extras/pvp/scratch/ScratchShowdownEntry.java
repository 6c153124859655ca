package dev.midator.burmaldaholic.games.extras.pvp.scratch;

import com.google.gson.JsonElement;

import dev.midator.burmaldaholic.core.bots.logic.BotSettings;
import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.core.pvp.PvpMatch;
import dev.midator.burmaldaholic.core.pvp.PvpService;
import dev.midator.burmaldaholic.core.pvp.logic.AnchorKind;
import dev.midator.burmaldaholic.core.util.Result;

import net.minecraft.server.level.ServerPlayer;

/**
 * Entry helpers for the {@code scratch} PvP duel. Both routes go through the PvP
 * service with the mode's default params.
 */
public final class ScratchShowdownEntry {

    private ScratchShowdownEntry() {
    }

    /** The param tag for the scratch duel, built from the mode's defaults. */
    static JsonElement params() {
        // A new mode instance is built on every call, so the encoded params always reflect the
        // mode's current defaults.
        ScratchShowdownMode mode = new ScratchShowdownMode();
        return mode.encodeParams(mode.defaults());
    }

    /** Open a scratch-duel challenge against {@code opponent}. */
    public static Result<PvpMatch> challenge(ServerPlayer challenger, long stakePerPlayer,
                                             PvpService.Opponent opponent) {
        return Pvp.service().challenge(challenger, "scratch", params(),
                stakePerPlayer, opponent);
    }

    /** Open a scratch-duel lobby anchored at the host's position. */
    public static Result<PvpMatch> openLobby(ServerPlayer host, long stakePerPlayer, BotSettings seating) {
        // The lobby is anchored with AnchorKind.NONE at the host's block position at the moment of
        // the call; it does not follow the host afterwards.
        return Pvp.service().openLobby(host, "scratch", params(), stakePerPlayer,
                new PvpService.Anchor(AnchorKind.NONE, host.level(), host.blockPosition()), seating,
                false);
    }
}
