package dev.midator.burmaldaholic.games.extras.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S2C: one PvP match as this player sees it ({@code PvpMatch.view}); the answers to an invite go back as the
 *  extras' {@code duel} actions. */
public record PvpStatePayload(CompoundTag state) implements CustomPacketPayload {
    public static CustomPacketPayload.Type<PvpStatePayload> TYPE;

    public static final StreamCodec<RegistryFriendlyByteBuf, PvpStatePayload> CODEC =
            ByteBufCodecs.COMPOUND_TAG.<PvpStatePayload>map(PvpStatePayload::new, PvpStatePayload::state).cast();

    @Override
    public CustomPacketPayload.Type<PvpStatePayload> type() {
        return TYPE;
    }
}
