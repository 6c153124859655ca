package dev.midator.burmaldaholic.core.cashier.counter;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What the counter talks to: a cashier block, a merchant entity, or a
 * command.
 *
 * @param kind     source kind
 * @param pos      cashier position (MERCHANT/COMMAND = ZERO)
 * @param entityId merchant entity ID (MERCHANT only, -1 otherwise)
 */
public record CounterSource(Kind kind, BlockPos pos, int entityId) {
    /**
     * Constant order is the wire format, because the codec sends the ordinal.
     */
    public enum Kind { CASHIER, MERCHANT, COMMAND }

    public static CounterSource cashier(BlockPos pos) {
        // The stored position is an immutable copy, so later changes to a mutable position passed
        // in do not affect it.
        return new CounterSource(Kind.CASHIER, pos.immutable(), -1);
    }

    public static CounterSource merchant(int entityId) {
        return new CounterSource(Kind.MERCHANT, BlockPos.ZERO, entityId);
    }

    public static CounterSource command() {
        return new CounterSource(Kind.COMMAND, BlockPos.ZERO, -1);
    }

    public boolean isCashier() { return kind == Kind.CASHIER; }

    public static final StreamCodec<ByteBuf, CounterSource> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.map(i -> Kind.values()[Math.floorMod(i, Kind.values().length)],
                    Kind::ordinal), CounterSource::kind,
            BlockPos.STREAM_CODEC, CounterSource::pos,
            ByteBufCodecs.VAR_INT, CounterSource::entityId,
            CounterSource::new);
}
