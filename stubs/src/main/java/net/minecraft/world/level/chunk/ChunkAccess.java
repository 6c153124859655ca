package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    public StructureStart getStartForStructure(Structure structure) { throw new UnsupportedOperationException("stand-in"); }
    protected ChunkAccess() { }
}
