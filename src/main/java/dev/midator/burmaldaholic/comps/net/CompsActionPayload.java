package dev.midator.burmaldaholic.comps.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server comps traffic: a sync request, a redemption, or the
 * daily-bonus claim.
 */
public record CompsActionPayload(String action, String id, int qty)
        implements CustomPacketPayload {

    /** Request a {@link CompsSyncPayload}. */
    public static final String SYNC = "sync";
    /** Redeem the reward with {@code id}. */
    public static final String REDEEM = "redeem";
    /** Claim today's daily bonus. */
    public static final String CLAIM_DAILY = "claim_daily";

    /**
     * This field is not final. type() returns whatever has been assigned, which is null until
     * then.
     */
    public static Type<CompsActionPayload> TYPE;

    /**
     * The field order here is the wire format. Action is limited to 16 characters and id to 32 by
     * the string codecs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompsActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(16), CompsActionPayload::action,
                    ByteBufCodecs.stringUtf8(32), CompsActionPayload::id,
                    ByteBufCodecs.VAR_INT, CompsActionPayload::qty,
                    CompsActionPayload::new);

    @Override
    public Type<CompsActionPayload> type() {
        return TYPE;
    }
}
