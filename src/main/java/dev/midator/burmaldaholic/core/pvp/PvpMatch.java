package dev.midator.burmaldaholic.core.pvp;

import com.google.gson.JsonElement;

import dev.midator.burmaldaholic.core.pvp.logic.Escrow;
import dev.midator.burmaldaholic.core.pvp.logic.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

import org.jspecify.annotations.Nullable;

/**
 * One PvP match from the challenge to its end: the mode and its params, the stake every seat puts up,
 * the seats (the challenger first) with their stakes held in {@link Escrow}, and, once played, the
 * outcome and the ticks it plays between. Invited until the other side accepts, declines or lets the
 * invite run out; playing until its end tick; then settled, or called off with every stake returned.
 */
public final class PvpMatch {
    public enum Phase { INVITED, PLAYING, SETTLED, CANCELLED }

    private final int id;
    private final String mode;
    private final JsonElement params;
    private final long stake;
    private final PvpService.Anchor anchor;
    private final @Nullable UUID invited;
    private final boolean grudge;
    private final long deadline;
    private final List<UUID> players = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<UUID> bots = new ArrayList<>();
    private final Escrow escrow = new Escrow();
    private Phase phase = Phase.INVITED;
    private long start;
    private long end;
    private Pvp.@Nullable Outcome outcome;
    private @Nullable Settlement settlement;

    /**
     * A match inviting {@code invited} (anyone near the anchor when null) until tick {@code deadline};
     * nobody is seated yet.
     */
    public PvpMatch(int id, String mode, JsonElement params, long stake, PvpService.Anchor anchor,
                    @Nullable UUID invited, boolean grudge, long deadline) {
        this.id = id;
        this.mode = mode;
        this.params = params;
        this.stake = stake;
        this.anchor = anchor;
        this.invited = invited;
        this.grudge = grudge;
        this.deadline = deadline;
    }

    public int id() { return id; }
    public String mode() { return mode; }
    public JsonElement params() { return params; }
    public long stake() { return stake; }
    public PvpService.Anchor anchor() { return anchor; }
    public @Nullable UUID invited() { return invited; }
    public long deadline() { return deadline; }
    public Phase phase() { return phase; }
    public List<UUID> players() { return List.copyOf(players); }
    public List<String> names() { return List.copyOf(names); }
    public long start() { return start; }
    public Pvp.@Nullable Outcome outcome() { return outcome; }
    /** What the seats put up: every seat holds the stake. */
    public long pot() { return stake * players.size(); }

    /** The seat of {@code who}, or -1. */
    public int seat(UUID who) { return players.indexOf(who); }

    public boolean bot(UUID who) { return bots.contains(who); }

    /** Whether the match is still invited or playing. */
    public boolean live() { return phase == Phase.INVITED || phase == Phase.PLAYING; }

    /** Whether the invite is open to {@code who}: the invited player, or anyone not seated for an open lobby. */
    public boolean invites(UUID who) {
        return phase == Phase.INVITED && (invited == null ? !players.contains(who) : invited.equals(who));
    }

    /** Seats a player and holds their stake; false, and nobody seated, when they can't cover it. */
    public boolean seat(Escrow.Wallet wallet, UUID who, String name) {
        if (phase != Phase.INVITED || !escrow.hold(wallet, who, stake)) return false;
        players.add(who);
        names.add(name);
        return true;
    }

    /** Seats a bot; the house covers its stake through the wallet. */
    public boolean seatBot(Escrow.Wallet wallet, UUID bot, String nameKey) {
        bots.add(bot);
        return seat(wallet, bot, nameKey);
    }

    /** Whether the invite ran out unanswered at tick {@code now}. */
    public boolean expired(long now) {
        return phase == Phase.INVITED && now >= deadline;
    }

    /** Calls the match off: every held stake goes back. */
    public void cancel(Escrow.Wallet wallet) {
        escrow.refund(wallet);
        phase = Phase.CANCELLED;
    }

    /** The match plays {@code outcome} from tick {@code start} on. */
    public void start(Pvp.Outcome outcome, long start) {
        this.outcome = outcome;
        this.start = start;
        this.end = start + outcome.ticks();
        phase = Phase.PLAYING;
    }

    /** Whether the match has played out by tick {@code now}. */
    public boolean due(long now) {
        return phase == Phase.PLAYING && now >= end;
    }

    /** Pays the pot out to the outcome's winner, or every stake back on a tie. */
    public Settlement settle(Escrow.Wallet wallet) {
        settlement = escrow.settle(wallet, players, outcome == null ? Settlement.TIE : outcome.winner());
        phase = Phase.SETTLED;
        return settlement;
    }

    /** The match as {@code viewer} sees it: its seat, the names, the stake and pot, the phase and the show. */
    public CompoundTag view(UUID viewer) {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putString("mode", mode);
        int me = seat(viewer);
        t.putInt("me", me);
        ListTag list = new ListTag();
        names.forEach(n -> list.add(StringTag.valueOf(n)));
        t.put("names", list);
        t.putLong("stake", stake);
        t.putLong("pot", pot());
        t.putString("phase", phase.name().toLowerCase(java.util.Locale.ROOT));
        t.putBoolean("grudge", grudge);
        t.putLong("start", start);
        t.putLong("end", end);
        if (outcome != null) {
            t.putInt("winner", outcome.winner());
            t.put("show", outcome.show().copy());
        }
        if (settlement != null && me >= 0) t.putLong("net", settlement.net()[me]);
        return t;
    }
}
