package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    public long getLevelSeed() { throw new UnsupportedOperationException("stand-in"); }
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) { throw new UnsupportedOperationException("stand-in"); }
    protected ChunkGeneratorStructureState() { }
}
