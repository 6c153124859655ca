// Stand-in for Fabric API's PayloadTypeRegistry: only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The payload channels of one direction, with the codec that turns each payload into bytes. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playS2C() { return S2C; }
    public static PayloadTypeRegistry playC2S() { return C2S; }

    /**
     * This stub's register returns nothing, unlike Fabric API's, which hands back the type paired
     * with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
    }

    public boolean has(CustomPacketPayload.Type<?> type) {
        return type != null && codecs.containsKey(type.id());
    }

    /** The payload as bytes. */
    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload, RegistryAccess registries) {
        var codec = (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        codec.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** The payload read back from its bytes. */
    public CustomPacketPayload decode(Identifier id, byte[] bytes, RegistryAccess registries) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        CustomPacketPayload payload = (CustomPacketPayload) codecs.get(id).decode(new RegistryFriendlyByteBuf(raw, registries));
        if (raw.isReadable()) throw new IllegalStateException("Payload " + id + " left " + raw.readableBytes() + " bytes unread");
        return payload;
    }
}
