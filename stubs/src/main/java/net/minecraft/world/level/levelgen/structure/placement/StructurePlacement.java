// Stand-in for Minecraft's StructurePlacement: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

/** Where a structure set's starts may lie; the host knows the {@code minecraft:random_spread} grid. */
public abstract class StructurePlacement {
    public static final Codec<StructurePlacement> CODEC = Codec.of(p -> {
        CompoundTag tag = RandomSpreadStructurePlacement.CODEC.encode((RandomSpreadStructurePlacement) p).asCompound().orElseThrow();
        tag.putString("type", "minecraft:random_spread");
        return tag;
    }, t -> {
        CompoundTag tag = CompoundTag.CODEC.decode(t);
        String type = tag.getStringOr("type", "");
        if (!type.equals("minecraft:random_spread")) throw new IllegalArgumentException("Unknown structure placement " + type);
        return RandomSpreadStructurePlacement.CODEC.decode(tag);
    });
}
