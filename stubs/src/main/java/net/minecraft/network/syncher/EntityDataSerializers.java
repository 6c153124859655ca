// Stand-in for Minecraft's EntityDataSerializers: only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Unlike Minecraft's class, nothing here registers the serializers under network ids.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType(ByteBufCodecs.BYTE);
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    /** A presence flag, then the packed position. */
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = EntityDataSerializer.forValueType(
            StreamCodec.of((buf, pos) -> {
                buf.writeBoolean(pos.isPresent());
                pos.ifPresent(p -> buf.writeLong(p.asLong()));
            }, buf -> buf.readBoolean() ? Optional.of(BlockPos.of(buf.readLong())) : Optional.empty()));

    private EntityDataSerializers() {
    }
}
