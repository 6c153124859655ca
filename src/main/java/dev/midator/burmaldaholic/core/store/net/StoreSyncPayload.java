package dev.midator.burmaldaholic.core.store.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * S2C: the store snapshot for the active counter dimension — every offer with its price and
 * the remaining stock, plus the viewer's chip balance and VIP tier.
 */
public record StoreSyncPayload(List<OfferView> offers, long balance, int tier)
        implements CustomPacketPayload {
    public static Type<StoreSyncPayload> TYPE;

    /**
     * @param limitLeft purchases left for this player under the offer's limit.
     * @param lockReason why the offer cannot be bought right now: {@code ""} (can buy),
     *        {@code "vip"} (tier too low), {@code "limit"} (limit reached) or
     *        {@code "funds"} (not enough chips).
     */
    public record OfferView(String id, String category, ItemStack stack, long price,
                            int minTier, long limitLeft, int limitPerDay, int limitEveryDays,
                            String lockReason) {}

    public static final StreamCodec<RegistryFriendlyByteBuf, StoreSyncPayload> CODEC =
            StreamCodec.of(StoreSyncPayload::write, StoreSyncPayload::read);

    /**
     * write and read must keep the same field order, since the stream carries no field tags.
     */
    private static void write(RegistryFriendlyByteBuf buf, StoreSyncPayload p) {
        buf.writeVarInt(p.offers.size());
        for (OfferView o : p.offers) {
            buf.writeUtf(o.id());
            buf.writeUtf(o.category());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, o.stack());
            buf.writeVarLong(o.price());
            buf.writeVarInt(o.minTier());
            // limitLeft is a fixed 8-byte long, unlike the VarLong price, and read mirrors this
            // with readLong.
            buf.writeLong(o.limitLeft());
            buf.writeVarInt(o.limitPerDay());
            buf.writeVarInt(o.limitEveryDays());
            buf.writeUtf(o.lockReason());
        }
        buf.writeVarLong(p.balance);
        buf.writeVarInt(p.tier);
    }

    private static StoreSyncPayload read(RegistryFriendlyByteBuf buf) {
        // At most 512 offers are read, so a huge count cannot size the list.
        int n = Math.min(buf.readVarInt(), 512); // hard cap vs a hostile length prefix
        List<OfferView> offers = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so these reads follow the write
            // order exactly.
            offers.add(new OfferView(buf.readUtf(), buf.readUtf(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readVarLong(),
                    buf.readVarInt(), buf.readLong(), buf.readVarInt(), buf.readVarInt(),
                    buf.readUtf()));
        }
        // Balance and tier follow the offers, again in argument order. The offer list is made
        // unmodifiable.
        return new StoreSyncPayload(List.copyOf(offers), buf.readVarLong(), buf.readVarInt());
    }

    @Override
    public Type<StoreSyncPayload> type() {
        return TYPE;
    }
}
