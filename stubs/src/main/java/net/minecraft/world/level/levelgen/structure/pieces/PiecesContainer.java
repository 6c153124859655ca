// Stand-in for Minecraft's PiecesContainer: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** A start's pieces. */
public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer {
        pieces = List.copyOf(pieces);
    }

    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    /** The box around every piece. */
    public BoundingBox calculateBoundingBox() {
        // With no pieces this throws NoSuchElementException; Minecraft throws
        // IllegalStateException.
        BoundingBox box = pieces.getFirst().getBoundingBox();
        for (StructurePiece p : pieces) box = box.encapsulate(p.getBoundingBox());
        return box;
    }
}
