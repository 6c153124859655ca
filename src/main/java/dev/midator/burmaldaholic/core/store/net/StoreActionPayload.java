package dev.midator.burmaldaholic.core.store.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C2S: the player's single action at the counter — re-sync the snapshot, or buy an offer. The
 * server re-validates the open session, the VIP tier, the daily limit and the balance on every
 * buy; the client request is never trusted.
 */
public record StoreActionPayload(String action, String id, int qty, boolean all)
        implements CustomPacketPayload {
    /**
     * Set at registration and null before that.
     */
    public static Type<StoreActionPayload> TYPE;

    public static final StreamCodec<RegistryFriendlyByteBuf, StoreActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(16), StoreActionPayload::action,
                    ByteBufCodecs.stringUtf8(64), StoreActionPayload::id,
                    ByteBufCodecs.VAR_INT, StoreActionPayload::qty,
                    ByteBufCodecs.BOOL, StoreActionPayload::all,
                    StoreActionPayload::new);

    public static StoreActionPayload sync() {
        // A sync request carries no offer id and a zero quantity, and the server reads neither.
        return new StoreActionPayload("sync", "", 0, false);
    }

    public static StoreActionPayload buy(String id, int qty, boolean all) {
        return new StoreActionPayload("buy", id, qty, all);
    }

    @Override
    public Type<StoreActionPayload> type() {
        return TYPE;
    }
}
