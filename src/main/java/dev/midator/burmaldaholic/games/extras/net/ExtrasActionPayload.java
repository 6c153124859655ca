/*
 * Carries a player's request on an extras scene to the server as three fields (the scene's game
 * key, the action word and a compound of arguments), written and read in that order by the
 * composite codec.
 */
package dev.midator.burmaldaholic.games.extras.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** C2S: an action on an extras scene: the scene's game key, the action and its arguments. */
public record ExtrasActionPayload(String game, String action, CompoundTag args) implements CustomPacketPayload {
    /**
     * Stays null until it is assigned; type() hands back whatever the field holds when it is
     * called, so it must be set before a payload is sent.
     */
    public static CustomPacketPayload.Type<ExtrasActionPayload> TYPE;

    /**
     * stringUtf8 caps the game key at 32 characters and the action at 64; a longer string fails to
     * encode or decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExtrasActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), ExtrasActionPayload::game,
            ByteBufCodecs.stringUtf8(64), ExtrasActionPayload::action,
            ByteBufCodecs.COMPOUND_TAG, ExtrasActionPayload::args,
            ExtrasActionPayload::new);

    @Override
    public CustomPacketPayload.Type<ExtrasActionPayload> type() {
        return TYPE;
    }
}
