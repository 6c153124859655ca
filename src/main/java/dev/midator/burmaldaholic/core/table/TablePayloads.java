/*
 * Defines the three packets between a table screen and its table: a client action, the per-player
 * table state and a refusal message, each carrying the main block's position. register creates all
 * three channel types once. Incoming actions reach the table only through an open, still valid
 * table menu at the same position, so a packet aimed at another table or sent with no menu open is
 * dropped without a reply.
 */
package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.module.ModuleContext;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Masa ekranı ile masa arasındaki paketler: istemciden eylem, sunucudan oyuncuya özel durum ve
 * ret mesajı. Hepsi masanın ana bloğunun konumunu taşır.
 */
public final class TablePayloads {
    private TablePayloads() {}

    /** C2S: masada bir eylem ({@code sit}, {@code leave}, {@code resync} ya da oyunun eylemleri). */
    public record Action(BlockPos pos, String action, CompoundTag args) implements CustomPacketPayload {
        /**
         * Stays null until register runs, so type() returns null before that.
         */
        public static Type<Action> TYPE;
        /**
         * The action name is read as UTF-8 text of at most 64 characters; a longer name fails to
         * decode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Action::pos,
                ByteBufCodecs.stringUtf8(64), Action::action,
                ByteBufCodecs.COMPOUND_TAG, Action::args,
                Action::new);

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }

    /** S2C: masanın bu oyuncuya göründüğü hâli. */
    public record State(BlockPos pos, CompoundTag state) implements CustomPacketPayload {
        public static Type<State> TYPE;
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, State::pos,
                ByteBufCodecs.COMPOUND_TAG, State::state,
                State::new);

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    /** S2C: masanın reddettiği eylemin nedeni. */
    public record Error(BlockPos pos, Component message) implements CustomPacketPayload {
        public static Type<Error> TYPE;
        public static final StreamCodec<RegistryFriendlyByteBuf, Error> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Error::pos,
                ComponentSerialization.TRUSTED_STREAM_CODEC, Error::message,
                Error::new);

        @Override
        public Type<Error> type() {
            return TYPE;
        }
    }

    /** Kanalları bir kez kaydeder; eylemler açık masa menüsü üzerinden masaya gider. */
    static void register(ModuleContext ctx) {
        // Action.TYPE is assigned last, so once it is set all three channels exist and a repeat
        // call does nothing.
        if (Action.TYPE != null) return;
        State.TYPE = ctx.payloads().clientbound("table_state", State.CODEC);
        Error.TYPE = ctx.payloads().clientbound("table_error", Error.CODEC);
        Action.TYPE = ctx.payloads().serverbound("table_action", Action.CODEC, (payload, context) -> {
            var player = context.player();
            // Each check guards a different case: the open menu must be a table menu for this very
            // position, the player must still be close enough for it, and a table block entity
            // must still stand there.
            if (player.containerMenu instanceof CasinoTableMenu menu && menu.pos().equals(payload.pos())
                    && menu.stillValid(player)
                    && player.level().getBlockEntity(payload.pos()) instanceof CasinoTableBlockEntity table) {
                // The table gets the player, the action name and its raw arguments; the packet
                // gets no answer here.
                table.handle(player, payload.action(), payload.args());
            }
        });
    }
}
