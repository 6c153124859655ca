package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    public ChunkPos getPotentialStructureChunk(long seed, int regionX, int regionZ) { throw new UnsupportedOperationException("stand-in"); }
    public int spacing() { throw new UnsupportedOperationException("stand-in"); }
    protected RandomSpreadStructurePlacement() { }
}
