// Stand-in for Minecraft's StructureManager: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * A level's view of its structures. The host's flat worlds generate no structures as chunks load (they are only
 * placed by {@code /place structure}), so no start is ever present for a check.
 */
public class StructureManager {
    public boolean shouldGenerateStructures() {
        return false;
    }

    public StructureCheckResult checkStructurePresence(ChunkPos chunkPos, Structure structure, StructurePlacement placement,
            boolean skipKnownStructures) {
        return StructureCheckResult.START_NOT_PRESENT;
    }
}
