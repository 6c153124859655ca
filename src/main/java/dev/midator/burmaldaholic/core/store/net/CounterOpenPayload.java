/*
 * Carries, from server to client, what the client needs to open the cashier counter: the source it
 * was opened from, the ids of the tabs granted and the dimension's name. The codec writes the
 * source, then the tab list, then the dimension, and rebuilds the record in that same order. The
 * tab list is limited to 16 entries by its list codec.
 */
package dev.midator.burmaldaholic.core.store.net;

import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * S2C: opens the player's cashier counter; {@link #tabs} lists the granted tabs by tab id and
 * {@link #dimension} names the counter's dimension.
 */
public record CounterOpenPayload(CounterSource source, List<String> tabs, String dimension)
        implements CustomPacketPayload {
    /**
     * Assigned when the channel is registered; until then type() returns null.
     */
    public static Type<CounterOpenPayload> TYPE;

    /**
     * The order of fields in this composite is the wire order, so the client and server must agree
     * on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CounterOpenPayload> CODEC =
            StreamCodec.composite(
                    CounterSource.STREAM_CODEC.cast(), CounterOpenPayload::source,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list(16)), CounterOpenPayload::tabs,
                    ByteBufCodecs.STRING_UTF8, CounterOpenPayload::dimension,
                    CounterOpenPayload::new);

    @Override
    public Type<CounterOpenPayload> type() {
        return TYPE;
    }
}
