package dev.midator.burmaldaholic.games.extras.net;

import dev.midator.burmaldaholic.games.extras.logic.DuelStagePlan;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * One dice duel's stage: the seed, both chest positions, the ground height and every round's faces, plus the winner,
 * the duellists and the dimension the stage lives in. Faces are clamped into {@code 1..6} on decode, and the round,
 * duellist and dimension counts are capped on both sides of the wire.
 */
public record DuelStageSync(int id, int seed, long start,
                            DuelStagePlan.Point chestA, DuelStagePlan.Point chestB, double groundY,
                            List<int[][]> rounds, int winner, List<UUID> duellists,
                            String dimension) implements CustomPacketPayload {

    /**
     * Writers truncate to this many rounds and readers reject any larger count, so both ends share
     * one bound.
     */
    public static final int MAX_ROUNDS = 16;
    public static final int MAX_DUELLISTS = 4;
    /** Maximum length of the dimension id on the wire. */
    public static final int MAX_DIMENSION = 256;

    /**
     * List.copyOf makes both lists unmodifiable and throws on a null list or a null element. A
     * null dimension is stored as "", so inDimension never dereferences null.
     */
    public DuelStageSync {
        rounds = List.copyOf(rounds);
        duellists = List.copyOf(duellists);
        dimension = dimension == null ? "" : dimension;
    }

    /** Whether the stage lives in the given dimension. */
    public boolean inDimension(String dim) {
        return dimension.equals(dim);
    }

    public static CustomPacketPayload.Type<DuelStageSync> TYPE;

    public static final StreamCodec<RegistryFriendlyByteBuf, DuelStageSync> CODEC =
            StreamCodec.of(DuelStageSync::write, DuelStageSync::read);

    /**
     * The field order here must match read() exactly, because nothing on the wire marks where a
     * field starts.
     */
    private static void write(RegistryFriendlyByteBuf buf, DuelStageSync s) {
        buf.writeVarInt(s.id);
        buf.writeInt(s.seed);
        buf.writeVarLong(s.start);
        point(buf, s.chestA);
        point(buf, s.chestB);
        buf.writeDouble(s.groundY);
        int n = Math.min(MAX_ROUNDS, s.rounds.size()); // never write more rounds than the reader accepts
        buf.writeVarInt(n);
        // Each round is two sides of two dice, one byte per face, so every int[][] must be at
        // least 2×2. Only the low 8 bits of a face are sent.
        for (int[][] r : s.rounds.subList(0, n)) {
            for (int side = 0; side < 2; side++) {
                for (int d = 0; d < 2; d++) buf.writeByte(r[side][d]);
            }
        }
        // The winner travels as one signed byte, so only values in -128..127 come back unchanged;
        // -1 reads back as -1.
        buf.writeByte(s.winner);
        // Duellists past MAX_DUELLISTS are dropped here rather than rejected.
        int m = Math.min(MAX_DUELLISTS, s.duellists.size());
        buf.writeVarInt(m);
        for (UUID u : s.duellists.subList(0, m)) buf.writeUUID(u);
        buf.writeUtf(s.dimension, MAX_DIMENSION);
    }

    private static DuelStageSync read(RegistryFriendlyByteBuf buf) {
        int id = buf.readVarInt();
        int seed = buf.readInt();
        long start = buf.readVarLong();
        DuelStagePlan.Point a = point(buf);
        DuelStagePlan.Point b = point(buf);
        double ground = buf.readDouble();
        int n = buf.readVarInt();
        // The count is checked before the list is allocated, so a negative or oversized value
        // fails the decode instead of sizing a list.
        if (n < 0 || n > MAX_ROUNDS) throw new DecoderException("DuelStageSync: " + n + " rounds");
        List<int[][]> rounds = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int[][] r = new int[2][2];
            for (int side = 0; side < 2; side++) {
                // readByte is signed, so the clamp also covers negatives: -3 becomes 1, 9 becomes
                // 6.
                for (int d = 0; d < 2; d++) r[side][d] = Math.max(1, Math.min(6, buf.readByte()));
            }
            rounds.add(r);
        }
        int winner = buf.readByte();
        int m = buf.readVarInt();
        if (m < 0 || m > MAX_DUELLISTS) throw new DecoderException("DuelStageSync: " + m + " duellists");
        List<UUID> who = new ArrayList<>(m);
        for (int i = 0; i < m; i++) who.add(buf.readUUID());
        String dim = buf.readUtf(MAX_DIMENSION);
        // Going through the compact constructor makes the decoded lists unmodifiable too.
        return new DuelStageSync(id, seed, start, a, b, ground, rounds, winner, who, dim);
    }

    private static void point(RegistryFriendlyByteBuf buf, DuelStagePlan.Point p) {
        buf.writeDouble(p.x());
        buf.writeDouble(p.y());
        buf.writeDouble(p.z());
    }

    private static DuelStagePlan.Point point(RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so x, y and z are read in the order point(buf,
        // p) wrote them.
        return new DuelStagePlan.Point(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** The plan part of the sync. */
    public DuelStagePlan plan() {
        // The plan receives the same int[][] arrays; List.copyOf copies only the list, not the
        // rounds inside it.
        return new DuelStagePlan(seed, rounds, chestA, chestB, groundY);
    }

    @Override
    public CustomPacketPayload.Type<DuelStageSync> type() {
        return TYPE;
    }
}
