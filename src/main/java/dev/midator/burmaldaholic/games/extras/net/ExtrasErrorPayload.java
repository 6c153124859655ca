/*
 * Carries one translatable refusal message from the server to a player, and the message is the
 * payload's only content.
 */
package dev.midator.burmaldaholic.games.extras.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S2C: why the server refused an action on an extras scene. */
public record ExtrasErrorPayload(Component message) implements CustomPacketPayload {
    /**
     * Null until assigned; type() returns the field as it stands, so it must be set before
     * sending.
     */
    public static CustomPacketPayload.Type<ExtrasErrorPayload> TYPE;

    /**
     * The payload is the component alone: map builds the record when decoding and reads message()
     * when encoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExtrasErrorPayload> CODEC =
            ComponentSerialization.TRUSTED_STREAM_CODEC.map(ExtrasErrorPayload::new, ExtrasErrorPayload::message);

    @Override
    public CustomPacketPayload.Type<ExtrasErrorPayload> type() {
        return TYPE;
    }
}
