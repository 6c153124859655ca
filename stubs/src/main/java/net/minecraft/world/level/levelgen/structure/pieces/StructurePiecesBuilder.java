package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    public StructurePiecesBuilder() { }
    public void addPiece(StructurePiece piece) { throw new UnsupportedOperationException("stand-in"); }
    public PiecesContainer build() { throw new UnsupportedOperationException("stand-in"); }
}
