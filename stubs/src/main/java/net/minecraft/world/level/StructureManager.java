package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureManager {
    public StructureCheckResult checkStructurePresence(ChunkPos chunkPos, Structure structure, StructurePlacement placement, boolean skipKnownStructures) { throw new UnsupportedOperationException("stand-in"); }
    public boolean shouldGenerateStructures() { throw new UnsupportedOperationException("stand-in"); }
    protected StructureManager() { }
}
