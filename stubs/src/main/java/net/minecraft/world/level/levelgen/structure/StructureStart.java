package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    public List<StructurePiece> getPieces() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isValid() { throw new UnsupportedOperationException("stand-in"); }
    protected StructureStart() { }
}
