package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class PiecesContainer {
    public List<StructurePiece> pieces() { throw new UnsupportedOperationException("stand-in"); }
    protected PiecesContainer() { }
}
