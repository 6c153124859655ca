/*
 * Carries one player's comps snapshot from server to client, written and read field by field by a
 * hand-written codec. Encode and decode handle the ten scalar fields in the same order, then a row
 * count and that many reward rows, so any added or reordered field must change both methods
 * together. The row count is capped at MAX_ROWS on both sides. CODEC adapts the raw codec to the
 * buffer type the networking layer expects.
 */
package dev.midator.burmaldaholic.comps.net;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: one player's comps snapshot, including the reward
 * list with per-row cost, limits and lock reason.
 */
public record CompsSyncPayload(
        long pointsMilli, int rateTenths,
        long theoTodayMilli, long cbEstimate,
        String daily, long dailyAmount,
        long ticksToNextDay, long activeTicks, long minActiveTicks, long minWager,
        List<RewardView> rewards) implements CustomPacketPayload {

    /**
     * Not final and not set here; type() returns whatever this field holds when it is called.
     */
    public static Type<CompsSyncPayload> TYPE;

    /**
     * One catalog row as the client sees it; lock holds the failing gate's reason string.
     */
    public record RewardView(String id, long cost, int minTier, int limit,
                             int used, String lock) {}

    /**
     * A zeroed snapshot with no rows; the daily text uses a Daily constant name, so the client
     * reads it as locked on wager.
     */
    public static final CompsSyncPayload EMPTY =
            new CompsSyncPayload(0, 0, 0, 0, "LOCKED_WAGER", 0, 0, 0, 0, 0, List.of());

    /** Hard cap on the catalog list a single sync can carry (decode bomb guard). */
    private static final int MAX_ROWS = 32;

    /**
     * Typed on plain ByteBuf because no registry lookups are needed for these fields.
     */
    private static final StreamCodec<ByteBuf, CompsSyncPayload> RAW = new StreamCodec<>() {
        @Override
        public CompsSyncPayload decode(ByteBuf buf) {
            long points = ByteBufCodecs.VAR_LONG.decode(buf);
            int rate = ByteBufCodecs.VAR_INT.decode(buf);
            long theo = ByteBufCodecs.VAR_LONG.decode(buf);
            long cb = ByteBufCodecs.VAR_LONG.decode(buf);
            String daily = ByteBufCodecs.stringUtf8(32).decode(buf);
            long amount = ByteBufCodecs.VAR_LONG.decode(buf);
            long next = ByteBufCodecs.VAR_LONG.decode(buf);
            long active = ByteBufCodecs.VAR_LONG.decode(buf);
            long minActive = ByteBufCodecs.VAR_LONG.decode(buf);
            long minWager = ByteBufCodecs.VAR_LONG.decode(buf);
            // The wire count is clamped before it sizes the list, so 1000 becomes 32 rows read.
            int n = Math.min(MAX_ROWS, ByteBufCodecs.VAR_INT.decode(buf));
            List<RewardView> rows = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                rows.add(new RewardView(
                        ByteBufCodecs.stringUtf8(32).decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.stringUtf8(32).decode(buf)));
            }
            // List.copyOf makes the decoded rows unmodifiable.
            return new CompsSyncPayload(points, rate, theo, cb, daily, amount,
                    next, active, minActive, minWager, List.copyOf(rows));
        }

        @Override
        public void encode(ByteBuf buf, CompsSyncPayload p) {
            ByteBufCodecs.VAR_LONG.encode(buf, p.pointsMilli);
            ByteBufCodecs.VAR_INT.encode(buf, p.rateTenths);
            ByteBufCodecs.VAR_LONG.encode(buf, p.theoTodayMilli);
            ByteBufCodecs.VAR_LONG.encode(buf, p.cbEstimate);
            // The 32-character limit must match the decoder's stringUtf8(32) for this field.
            ByteBufCodecs.stringUtf8(32).encode(buf, p.daily);
            ByteBufCodecs.VAR_LONG.encode(buf, p.dailyAmount);
            ByteBufCodecs.VAR_LONG.encode(buf, p.ticksToNextDay);
            ByteBufCodecs.VAR_LONG.encode(buf, p.activeTicks);
            ByteBufCodecs.VAR_LONG.encode(buf, p.minActiveTicks);
            ByteBufCodecs.VAR_LONG.encode(buf, p.minWager);
            // Encoder-side bound too: a local bug must not emit an
            // oversized packet.
            int n = Math.min(MAX_ROWS, p.rewards.size());
            // The clamped count is what gets written, so it always matches the number of rows that
            // follow.
            ByteBufCodecs.VAR_INT.encode(buf, n);
            for (int i = 0; i < n; i++) {
                RewardView r = p.rewards.get(i);
                ByteBufCodecs.stringUtf8(32).encode(buf, r.id());
                ByteBufCodecs.VAR_LONG.encode(buf, r.cost());
                ByteBufCodecs.VAR_INT.encode(buf, r.minTier());
                ByteBufCodecs.VAR_INT.encode(buf, r.limit());
                ByteBufCodecs.VAR_INT.encode(buf, r.used());
                ByteBufCodecs.stringUtf8(32).encode(buf, r.lock());
            }
        }
    };

    /**
     * cast() reuses RAW, because RegistryFriendlyByteBuf extends ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompsSyncPayload> CODEC = RAW.cast();

    @Override
    public Type<CompsSyncPayload> type() {
        return TYPE;
    }
}
