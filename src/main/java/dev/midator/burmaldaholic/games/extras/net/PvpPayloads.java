package dev.midator.burmaldaholic.games.extras.net;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The PvP matches' packets: a match as a player sees it, and a player's answer to an invite. */
public final class PvpPayloads {
    private PvpPayloads() {}

    /** S2C: one match as this player sees it ({@code PvpMatch.view}). */
    public record State(CompoundTag state) implements CustomPacketPayload {
        public static Type<State> TYPE;
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
                ByteBufCodecs.COMPOUND_TAG.<State>map(State::new, State::state).cast();

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    /** C2S: {@code accept} or {@code decline} the invite to match {@code match}. */
    public record Action(int match, String action) implements CustomPacketPayload {
        public static Type<Action> TYPE;
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Action::match,
                ByteBufCodecs.stringUtf8(16), Action::action,
                Action::new);

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }
}
