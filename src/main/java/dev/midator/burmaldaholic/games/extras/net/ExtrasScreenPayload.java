package dev.midator.burmaldaholic.games.extras.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S2C: a scene's state for the player: the scene's key, its state, and whether it opens when it isn't open. */
public record ExtrasScreenPayload(String screen, CompoundTag state, boolean open) implements CustomPacketPayload {
    public static CustomPacketPayload.Type<ExtrasScreenPayload> TYPE;

    public static final StreamCodec<RegistryFriendlyByteBuf, ExtrasScreenPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), ExtrasScreenPayload::screen,
            ByteBufCodecs.COMPOUND_TAG, ExtrasScreenPayload::state,
            ByteBufCodecs.BOOL, ExtrasScreenPayload::open,
            ExtrasScreenPayload::new);

    @Override
    public CustomPacketPayload.Type<ExtrasScreenPayload> type() {
        return TYPE;
    }
}
