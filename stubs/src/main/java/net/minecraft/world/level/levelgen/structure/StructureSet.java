package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureSet {
    public StructurePlacement placement() { throw new UnsupportedOperationException("stand-in"); }
    public List<StructureSet.StructureSelectionEntry> structures() { throw new UnsupportedOperationException("stand-in"); }
    protected StructureSet() { }

    public static class StructureSelectionEntry {
        public Holder<Structure> structure() { throw new UnsupportedOperationException("stand-in"); }
        protected StructureSelectionEntry() { }
    }
}
