/*
 * Sends the client the outcome of a counter action as a success flag plus a text component to
 * display, encoded as a boolean followed by the component.
 */
package dev.midator.burmaldaholic.core.store.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * S2C: the outcome of the player's last action at the counter — whether it succeeded and the
 * message to show.
 */
public record CounterResultPayload(boolean ok, Component message) implements CustomPacketPayload {
    /**
     * Assigned when the channel is registered; type() returns null before that.
     */
    public static Type<CounterResultPayload> TYPE;

    /**
     * The wire order is the flag, then the message; the record is rebuilt from them in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CounterResultPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, CounterResultPayload::ok,
                    ComponentSerialization.TRUSTED_STREAM_CODEC, CounterResultPayload::message,
                    CounterResultPayload::new);

    @Override
    public Type<CounterResultPayload> type() {
        return TYPE;
    }
}
