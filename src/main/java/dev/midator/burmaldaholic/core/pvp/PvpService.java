package dev.midator.burmaldaholic.core.pvp;

import com.google.gson.JsonElement;

import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.bots.logic.BotProfile;
import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.bots.logic.BotSettings;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.pvp.logic.AnchorKind;
import dev.midator.burmaldaholic.core.pvp.logic.Escrow;
import dev.midator.burmaldaholic.core.pvp.logic.Settlement;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.util.Result;
import dev.midator.burmaldaholic.core.wager.Stake;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * The PvP matches of a server: challenges and lobbies, the invite and its answer, the stakes held
 * until the match pays out, the play started on every screen from one tick, and the settlement with
 * {@link CasinoEvents#PLAY_RESOLVED} for each player. A player is in one live match at a time.
 */
public final class PvpService {
    /** How long an invite waits for its answer. */
    public static final int INVITE_TICKS = 600;
    /** How far from a lobby's anchor players are invited to it. */
    public static final double LOBBY_RADIUS = 16.0;

    /**
     * HOLD tags the stake taken from a player when they are seated. PAY tags every credit back
     * through the wallet, whether a payout or a refund.
     */
    private static final Economy.Transaction HOLD = new Economy.Transaction("pvp", "stake", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction PAY = new Economy.Transaction("pvp", "pot", Economy.Transaction.Kind.OTHER);

    /** The player challenged. */
    public record Opponent(ServerPlayer player) {}

    /** Where a match is played. */
    public record Anchor(AnchorKind kind, ServerLevel level, BlockPos pos) {}

    /** What the players see of their matches: the invite prompt and the match's state. */
    public interface Presenter {
        void invite(ServerPlayer to, PvpMatch match, long ticksLeft);

        /** The match as it stands now (started, settled or called off), to one of its players. */
        void show(ServerPlayer to, PvpMatch match);
    }

    /**
     * Insertion order means matchOf and invitedTo pick the earliest-opened match first. Only lobby
     * matches have an entry in lobbies, and end and settle remove both entries together.
     */
    private final Map<Integer, PvpMatch> matches = new LinkedHashMap<>();
    private final Map<Integer, BotSettings> lobbies = new LinkedHashMap<>();
    /**
     * The default presenter does nothing, so the service works before one is installed.
     */
    private Presenter presenter = new Presenter() {
        @Override public void invite(ServerPlayer to, PvpMatch match, long ticksLeft) {}
        @Override public void show(ServerPlayer to, PvpMatch match) {}
    };
    /**
     * Ids start at 1 and only go up. A number is used up even when open then fails to seat the
     * host.
     */
    private int nextId = 1;

    PvpService() {}

    public void presenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /** The live match {@code player} sits in or is invited to, if any. */
    private @Nullable PvpMatch matchOf(UUID player) {
        for (PvpMatch m : matches.values()) {
            // Lobby invitees are not counted here because invited() is null for a lobby. Only a
            // seat or the named invite of a challenge makes a player busy.
            if (m.live() && (m.seat(player) >= 0 || player.equals(m.invited()))) return m;
        }
        return null;
    }

    /** {@code challenger} challenges {@code opponent} to {@code mode} for {@code stake} each; the challenger's stake is held. */
    public Result<PvpMatch> challenge(ServerPlayer challenger, String mode, JsonElement params, long stake, Opponent opponent) {
        ServerPlayer other = opponent.player();
        Pvp.Mode<?> m = Pvp.mode(mode);
        if (m == null) return unknown(mode);
        // This is a reference comparison: the challenger and the opponent must be different player
        // objects.
        if (other == challenger) return refuse("msg.burmaldaholic.pvp.self");
        if (matchOf(other.getUUID()) != null) return refuse("msg.burmaldaholic.pvp.busy", other.getName());
        // This checks the opponent's balance early so the challenger gets a clear refusal. The
        // opponent's stake is actually taken only in accept, which can still fail there.
        if (Economies.get().balance(other) < stake) return refuse("msg.burmaldaholic.pvp.cannot_cover", other.getName(), Texts.chips(stake));
        Anchor anchor = m.anchor(challenger);
        // The key is built from the mode name, so every mode needs a
        // msg.burmaldaholic.pvp.anchor_<mode> translation.
        if (anchor == null) return refuse("msg.burmaldaholic.pvp.anchor_" + mode);
        Result<PvpMatch> r = open(challenger, mode, params, stake, anchor, other.getUUID(), false);
        if (r.value() == null) return r;
        Component what = modeName(mode);
        challenger.sendSystemMessage(Component.translatable("msg.burmaldaholic.pvp.challenged", other.getName(), what, Texts.chips(stake)));
        invite(other, r.value(), challenger);
        return r;
    }

    /**
     * {@code host} opens a lobby at {@code anchor}: the players near it are invited, the first to accept plays;
     * when nobody does and {@code seating} seats bots, a bot takes the seat on the house's chips.
     */
    public Result<PvpMatch> openLobby(ServerPlayer host, String mode, JsonElement params, long stake, Anchor anchor,
                                      BotSettings seating, boolean grudge) {
        // A null invitee marks the match as a lobby. accept, decline and invitedTo rely on this to
        // keep the lobby open after one player refuses.
        Result<PvpMatch> r = open(host, mode, params, stake, anchor, null, grudge);
        if (r.value() == null) return r;
        lobbies.put(r.value().id(), seating);
        for (ServerPlayer p : anchor.level().getServer().getPlayerList().getPlayers()) {
            // A player is invited only if they are on the anchor's level, not in a live match, and
            // strictly inside 16 blocks (distSqr < 256). The host is never invited.
            if (p != host && p.level() == anchor.level() && matchOf(p.getUUID()) == null
                    && p.blockPosition().distSqr(anchor.pos()) < LOBBY_RADIUS * LOBBY_RADIUS) invite(p, r.value(), host);
        }
        return r;
    }

    /** Opens a match of {@code mode} with {@code host} seated and their stake held. */
    private Result<PvpMatch> open(ServerPlayer host, String mode, JsonElement params, long stake, Anchor anchor,
                                  @Nullable UUID invited, boolean grudge) {
        Pvp.Mode<?> m = Pvp.mode(mode);
        // A mode whose params do not decode is refused like an unknown name, so later decodeParams
        // calls in outcome get valid input.
        if (m == null || m.decodeParams(params) == null) return unknown(mode);
        if (matchOf(host.getUUID()) != null) return refuse("msg.burmaldaholic.pvp.busy_self");
        if (stake < 1) return refuse("msg.burmaldaholic.pvp.stake");
        MinecraftServer server = host.level().getServer();
        // The deadline is measured on the overworld clock: 600 ticks after opening, which is 30
        // seconds at 20 ticks per second.
        PvpMatch match = new PvpMatch(nextId++, mode, params, stake, anchor, invited, grudge, now(server) + INVITE_TICKS);
        // The host's stake is withdrawn here. If it cannot be covered, the match is never stored.
        if (!match.seat(wallet(server, match), host.getUUID(), host.getScoreboardName()))
            return refuse("msg.burmaldaholic.pvp.not_enough", Texts.chips(stake));
        matches.put(match.id(), match);
        return new Result<>(match, null);
    }

    private void invite(ServerPlayer to, PvpMatch match, ServerPlayer from) {
        to.sendSystemMessage(Component.translatable("msg.burmaldaholic.pvp.invite", from.getName(), modeName(match.mode()),
                Texts.chips(match.stake())));
        // Reports the time left, not the full window: an invite sent 100 ticks after opening shows
        // 500 ticks.
        presenter.invite(to, match, match.deadline() - now(to.level().getServer()));
    }

    /** {@code player} accepts the invite open to them: their stake is held and the match starts. */
    public Result<PvpMatch> accept(ServerPlayer player) {
        PvpMatch m = invitedTo(player);
        if (m == null) return refuse("msg.burmaldaholic.pvp.no_invite");
        MinecraftServer server = player.level().getServer();
        if (!m.seat(wallet(server, m), player.getUUID(), player.getScoreboardName())) {
            // A challenge that the invitee cannot cover is called off and the host is refunded. A
            // lobby stays open for the next player.
            if (m.invited() != null) end(server, m, "msg.burmaldaholic.pvp.uncovered", player.getName());
            return refuse("msg.burmaldaholic.pvp.not_enough", Texts.chips(m.stake()));
        }
        play(server, m);
        return new Result<>(m, null);
    }

    /** {@code player} declines the invite open to them; a challenge is called off, a lobby stays open to others. */
    public Result<PvpMatch> decline(ServerPlayer player) {
        PvpMatch m = invitedTo(player);
        if (m == null) return refuse("msg.burmaldaholic.pvp.no_invite");
        if (m.invited() != null) end(player.level().getServer(), m, "msg.burmaldaholic.pvp.declined", player.getName());
        return new Result<>(m, null);
    }

    private @Nullable PvpMatch invitedTo(ServerPlayer player) {
        for (PvpMatch m : matches.values()) {
            // && binds tighter than ||. A challenge matches its named invitee anywhere. A lobby
            // matches only a player within the radius who is not already in a live match.
            if (m.invites(player.getUUID()) && (m.invited() != null
                    || player.blockPosition().distSqr(m.anchor().pos()) < LOBBY_RADIUS * LOBBY_RADIUS
                    && matchOf(player.getUUID()) == null)) return m;
        }
        return null;
    }

    private void play(MinecraftServer server, PvpMatch m) {
        Pvp.Mode<?> mode = Pvp.mode(m.mode());
        // The outcome is drawn now with fair odds. Settlement falls due mode.lead() ticks later,
        // so the screens only play out a result already fixed.
        m.start(outcome(mode, m.params()), now(server) + mode.lead());
        List<ServerPlayer> online = online(server, m);
        // Every online player sees the started match before the mode's own started hook runs.
        online.forEach(p -> presenter.show(p, m));
        mode.started(m, online);
    }

    private static <P> Pvp.Outcome outcome(Pvp.Mode<P> mode, JsonElement params) {
        return mode.play(mode.decodeParams(params), OddsService.get().fair());
    }

    /** Runs out the invites past their deadline and settles the matches that have played out. */
    public void tick(MinecraftServer server) {
        long now = now(server);
        // Iterates over a copy because end and settle remove entries from matches during the loop.
        for (PvpMatch m : List.copyOf(matches.values())) {
            if (m.expired(now)) {
                BotSettings seating = lobbies.get(m.id());
                // When a lobby's invite runs out and its seating allows bots, a bot takes the seat
                // and play starts. In every other case the match is called off.
                if (seating != null && seating.enabled() && seatBot(server, m, seating)) play(server, m);
                else end(server, m, "msg.burmaldaholic.pvp.expired", modeName(m.mode()));
            } else if (m.due(now)) {
                settle(server, m);
            }
        }
    }

    private boolean seatBot(MinecraftServer server, PvpMatch m, BotSettings seating) {
        BotProfile bot = BotRoster.draw(BotRoster.Theme.CASINO, OddsService.get().fair(), Set.of(), null, seating.role());
        // The bot's UUID is derived from its name, so the same bot name always gives the same id.
        return bot != null && m.seatBot(wallet(server, m), UUID.nameUUIDFromBytes(bot.name().getBytes()), bot.name());
    }

    /** A player left: an invite of theirs is called off, a match of theirs settles now, while they are still here. */
    public void left(ServerPlayer player) {
        PvpMatch m = matchOf(player.getUUID());
        if (m == null) return;
        MinecraftServer server = player.level().getServer();
        // A match already in play settles at once. A match still waiting on its invite is called
        // off with refunds.
        if (m.phase() == PvpMatch.Phase.PLAYING) settle(server, m);
        else end(server, m, "msg.burmaldaholic.pvp.left", player.getName());
    }

    /** Calls {@code m} off: the stakes go back, and its players and the player it invited hear why. */
    private void end(MinecraftServer server, PvpMatch m, String why, Object arg) {
        // Refunds come first. m.players() and m.invited() are still read after the match is
        // removed.
        m.cancel(wallet(server, m));
        matches.remove(m.id());
        lobbies.remove(m.id());
        List<ServerPlayer> told = online(server, m);
        ServerPlayer invited = m.invited() == null ? null : server.getPlayerList().getPlayer(m.invited());
        // The named invitee holds no seat, so they are added to the recipients separately, and
        // only once.
        if (invited != null && !told.contains(invited)) told.add(invited);
        for (ServerPlayer p : told) {
            p.sendSystemMessage(Component.translatable(why, arg));
            presenter.show(p, m);
        }
    }

    private void settle(MinecraftServer server, PvpMatch m) {
        Settlement s = m.settle(wallet(server, m));
        matches.remove(m.id());
        lobbies.remove(m.id());
        List<UUID> seats = m.players();
        // A bot has no balance. This flag tells BotRounds whether the result came against a bot.
        boolean vsBot = seats.stream().anyMatch(m::bot);
        for (int i = 0; i < seats.size(); i++) {
            ServerPlayer p = server.getPlayerList().getPlayer(seats.get(i));
            // Offline players and bots get no message. Offline players are still credited by
            // m.settle through the wallet.
            if (p == null || m.bot(p.getUUID())) continue;
            long net = s.net()[i];
            // This assumes exactly two seats: the other side's name is at index 1 - i.
            Component other = Component.translatable(m.names().get(1 - i));
            // A win shows the amount paid, not the net gain. A loss shows the net amount lost.
            p.sendSystemMessage(net > 0 ? Component.translatable("msg.burmaldaholic.pvp.won", Texts.chips(s.paid()[i]), other)
                    : net < 0 ? Component.translatable("msg.burmaldaholic.pvp.lost", Texts.chips(-net), other)
                    : Component.translatable("msg.burmaldaholic.pvp.tie", other));
            presenter.show(p, m);
            BotRounds.resolve(p, new CasinoEvents.PlayResult(Pvp.GAME, m.stake(), net, 0.0, Stake.Kind.CHIPS,
                    false, false, false), vsBot);
        }
    }

    private static List<ServerPlayer> online(MinecraftServer server, PvpMatch m) {
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID u : m.players()) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) out.add(p);
        }
        return out;
    }

    /** The chips of the match's seats: a player's balance, the house's for a bot. */
    private static Escrow.Wallet wallet(MinecraftServer server, PvpMatch m) {
        return new Escrow.Wallet() {
            @Override public boolean take(UUID who, long amount) {
                // A bot's stake is never withdrawn and its winnings are never credited, so the
                // house covers that seat.
                if (m.bot(who)) return true;
                ServerPlayer p = server.getPlayerList().getPlayer(who);
                // A player who is not online cannot be charged, so take fails.
                return p != null && Economies.get().tryWithdraw(p, amount, HOLD);
            }

            @Override public void give(UUID who, long amount) {
                // Credits by UUID, so the payout or refund reaches a player who has gone offline.
                if (!m.bot(who)) Economies.credit(server, who, amount, PAY);
            }
        };
    }

    public static Component modeName(String mode) {
        return Component.translatable("gui.burmaldaholic.pvp.mode." + mode);
    }

    private static long now(MinecraftServer server) {
        // All deadlines use the overworld's game time, so matches in every dimension share one
        // clock.
        return server.overworld().getGameTime();
    }

    private static <T> Result<T> unknown(String mode) {
        return refuse("msg.burmaldaholic.pvp.unknown_mode", mode, String.join(", ", Pvp.modes()));
    }

    private static <T> Result<T> refuse(String key, Object... args) {
        return new Result<>(null, Component.translatable(key, args));
    }
}
