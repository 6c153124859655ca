// Stand-in for Minecraft's PoolElementStructurePiece: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A jigsaw piece: one pool element placed at a position, turned. */
public class PoolElementStructurePiece extends StructurePiece {
    private final StructureTemplateManager templates;
    private final StructurePoolElement element;
    private BlockPos position;
    private final Rotation rotation;

    public PoolElementStructurePiece(StructureTemplateManager templates, StructurePoolElement element, BlockPos position,
            int genDepth, Rotation rotation, BoundingBox box) {
        // No piece type is passed here, where Minecraft's constructor passes the jigsaw piece
        // type.
        super(null, genDepth, box);
        this.templates = templates;
        this.element = element;
        this.position = position;
        this.rotation = rotation;
    }

    public StructurePoolElement getElement() { return element; }
    public BlockPos getPosition() { return position; }
    public Rotation getRotation() { return rotation; }

    @Override
    public void move(int dx, int dy, int dz) {
        super.move(dx, dy, dz);
        position = position.offset(dx, dy, dz);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        // The position is saved as a single pos int array, and no ground level delta or junctions
        // are written; Minecraft saves PosX, PosY and PosZ as separate ints alongside those.
        tag.putIntArray("pos", new int[] {position.getX(), position.getY(), position.getZ()});
        tag.putString("rotation", rotation.name());
        tag.put("pool_element", StructurePoolElement.CODEC.encode(element));
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        element.place(templates, level, structureManager, generator, position, pivot, rotation, box, random);
    }
}
