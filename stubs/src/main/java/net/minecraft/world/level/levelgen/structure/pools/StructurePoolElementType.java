// Stand-in for Minecraft's StructurePoolElementType: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.MapCodec;

/** A kind of pool element, registered with the codec of its elements. */
public interface StructurePoolElementType<P extends StructurePoolElement> {
    MapCodec<P> codec();
}
