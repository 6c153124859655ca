/*
 * Sends the client the player's chip balance and VIP tier. send builds the payload from Economies
 * and CoreServices.vip, and Economies calls it after each change it makes to an online player's
 * chips. TYPE is set outside this record, and until then send does nothing.
 */
package dev.midator.burmaldaholic.core.network;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.service.CoreServices;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** S2C: the player's casino status for the HUD — chip balance and VIP tier. */
public record PlayerStatusPayload(long balance, int vipTier) implements CustomPacketPayload {
    /**
     * This stays null until it is assigned; type() returns it, and send checks it before sending.
     */
    public static Type<PlayerStatusPayload> TYPE;

    /**
     * Written as a varlong balance followed by a varint tier; the order must be the same on both
     * ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerStatusPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, PlayerStatusPayload::balance,
                    ByteBufCodecs.VAR_INT, PlayerStatusPayload::vipTier,
                    PlayerStatusPayload::new);

    @Override
    public Type<PlayerStatusPayload> type() {
        return TYPE;
    }

    /** Sends the player's current status; dropped when the client has no channel for it. */
    public static void send(ServerPlayer player) {
        // Skips the send when the client has not registered a receiver for this channel.
        if (TYPE == null || !ServerPlayNetworking.canSend(player, TYPE)) return;
        ServerPlayNetworking.send(player, new PlayerStatusPayload(Economies.get().balance(player),
                CoreServices.vip().tier(player.level().getServer(), player.getUUID())));
    }
}
