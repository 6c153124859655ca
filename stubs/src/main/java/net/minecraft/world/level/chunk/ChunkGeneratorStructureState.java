// Stand-in for Minecraft's ChunkGeneratorStructureState: only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** A level's seed and the placements of the structure sets. */
public class ChunkGeneratorStructureState {
    private final long seed;
    private final Registry<StructureSet> sets;

    public ChunkGeneratorStructureState(long seed, Registry<StructureSet> sets) {
        this.seed = seed;
        this.sets = sets;
    }

    public long getLevelSeed() {
        return seed;
    }

    /** The placements of every structure set that holds {@code structure}. */
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        List<StructurePlacement> out = new ArrayList<>();
        for (StructureSet set : sets) {
            if (set.structures().stream().anyMatch(e -> e.structure().value() == structure.value())) out.add(set.placement());
        }
        return out;
    }
}
