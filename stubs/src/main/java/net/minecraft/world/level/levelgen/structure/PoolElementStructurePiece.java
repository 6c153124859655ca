package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

public abstract class PoolElementStructurePiece extends StructurePiece {
    public StructurePoolElement getElement() { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos getPosition() { throw new UnsupportedOperationException("stand-in"); }
    public Rotation getRotation() { throw new UnsupportedOperationException("stand-in"); }
    protected PoolElementStructurePiece() { }
}
