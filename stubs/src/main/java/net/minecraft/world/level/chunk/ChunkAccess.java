// Stand-in for Minecraft's ChunkAccess: only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A chunk of a level. */
public abstract class ChunkAccess {
    /** The start of {@code structure} generated in this chunk; the host generates none, so there is never one. */
    public StructureStart getStartForStructure(Structure structure) {
        return null;
    }
}
