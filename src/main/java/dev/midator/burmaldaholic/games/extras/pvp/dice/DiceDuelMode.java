package dev.midator.burmaldaholic.games.extras.pvp.dice;

import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.anim.sync.SyncLead;
import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.core.pvp.PvpMatch;
import dev.midator.burmaldaholic.core.pvp.logic.Settlement;
import dev.midator.burmaldaholic.games.extras.logic.DuelStagePlan;
import dev.midator.burmaldaholic.games.extras.net.DuelStageSync;
import dev.midator.burmaldaholic.games.extras.pvp.OptionMode;

import java.util.ArrayList;
import java.util.List;
import java.util.random.RandomGenerator;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The dice duel: both players roll two dice, the higher total wins, a tied round is rolled again (up to
 * {@link DuelStageSync#MAX_ROUNDS} rounds, then the stakes go back). Played on both screens and drawn in the
 * world between the duellists.
 */
public final class DiceDuelMode extends OptionMode {
    /** Players this close to the duel get its stage; the renderer draws up to its farthest tier. */
    public static final double STAGE_RANGE = 64.0;

    public DiceDuelMode() {
        super("dice");
    }

    @Override public int lead() { return SyncLead.PVP_DICE; }

    @Override public Pvp.Outcome play(String params, RandomGenerator random) {
        List<int[][]> rounds = new ArrayList<>();
        int winner = Settlement.TIE;
        while (winner == Settlement.TIE && rounds.size() < DuelStageSync.MAX_ROUNDS) {
            int[][] r = {{die(random), die(random)}, {die(random), die(random)}};
            rounds.add(r);
            int a = r[0][0] + r[0][1], b = r[1][0] + r[1][1];
            if (a != b) winner = a > b ? 0 : 1;
        }
        CompoundTag show = new CompoundTag();
        show.putInt("seed", random.nextInt());
        show.putIntArray("rounds", flat(rounds));
        return new Pvp.Outcome(winner, (int) Math.ceil(DuelTimeline.endMs(rounds.size()) / 50.0), show);
    }

    private static int die(RandomGenerator random) {
        return 1 + random.nextInt(6);
    }

    /** The rounds as {@code [a0, a1, b0, b1]} per round. */
    public static int[] flat(List<int[][]> rounds) {
        int[] out = new int[rounds.size() * 4];
        for (int i = 0; i < rounds.size(); i++) {
            int[][] r = rounds.get(i);
            out[i * 4] = r[0][0];
            out[i * 4 + 1] = r[0][1];
            out[i * 4 + 2] = r[1][0];
            out[i * 4 + 3] = r[1][1];
        }
        return out;
    }

    public static List<int[][]> rounds(int[] flat) {
        List<int[][]> out = new ArrayList<>();
        for (int i = 0; i + 3 < flat.length; i += 4) {
            out.add(new int[][]{{flat[i], flat[i + 1]}, {flat[i + 2], flat[i + 3]}});
        }
        return out;
    }

    /** Sends the duel's stage to everyone near it: a chest a block in front of each duellist, facing the other. */
    @Override public void started(PvpMatch match, List<ServerPlayer> players) {
        if (players.size() < 2 || DuelStageSync.TYPE == null) return;
        ServerPlayer a = players.get(0), b = players.get(1);
        Vec3 pa = a.position(), pb = b.position();
        double dx = pb.x - pa.x, dz = pb.z - pa.z, len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-3) {
            dx = 1;
            len = 1;
        }
        double ux = dx / len, uz = dz / len, ground = pa.y;
        CompoundTag show = match.outcome().show();
        DuelStageSync sync = new DuelStageSync(match.id(), show.getIntOr("seed", 0), match.start(),
                new DuelStagePlan.Point(pa.x + ux, ground + 1, pa.z + uz),
                new DuelStagePlan.Point(pb.x - ux, ground + 1, pb.z - uz), ground,
                rounds(show.getIntArray("rounds").orElse(new int[0])), match.outcome().winner(),
                List.of(a.getUUID(), b.getUUID()), a.level().dimension().identifier().toString());
        Vec3 mid = pa.add(pb).scale(0.5);
        for (ServerPlayer p : a.level().players()) {
            if (p.position().distanceTo(mid) <= STAGE_RANGE && ServerPlayNetworking.canSend(p, DuelStageSync.TYPE))
                ServerPlayNetworking.send(p, sync);
        }
    }
}
