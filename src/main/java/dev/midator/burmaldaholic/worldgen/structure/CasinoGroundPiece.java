/*
 * Reshapes terrain column by column over a list of rectangular XZ boxes, either clearing
 * everything above the floor or filling the hollow under the foundation, depending on the mode
 * fixed at construction. The constructor derives the piece's bounding box from the union of the
 * boxes and the vertical range that mode can touch. postProcess clips each box to the chunk being
 * decorated and runs carve or skirt on every column inside. Mode, floor, top and boxes are saved
 * as ints plus one flat array of four ints per box, which the tag constructor reads back in the
 * same order.
 */
package dev.midator.burmaldaholic.worldgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Fits the terrain to the building's footprint.
 *
 * <ul>
 *   <li>{@link Mode#CARVE} clears every non-air block above the ground floor up
 *       to {@code topY} over the boxes.</li>
 *   <li>{@link Mode#SKIRT} fills the gap under the foundation, downwards from
 *       {@link #FOUNDATION_ROWS} below the floor until it meets a full block.</li>
 * </ul>
 *
 * Both run in post-processing, when the chunk's terrain exists.
 */
public final class CasinoGroundPiece extends StructurePiece {
    /** How far down a skirt fills at most. */
    static final int SKIRT_DEPTH = 16;
    /** How many blocks below the ground floor a skirt begins. */
    static final int FOUNDATION_ROWS = 3;

    /**
     * The mode is saved by ordinal and read back as SKIRT for 1 and CARVE for anything else, so
     * reordering these constants changes the meaning of saved pieces.
     */
    public enum Mode { CARVE, SKIRT }

    private final Mode mode;
    private final int floorY;
    private final int topY;
    private final List<FitSite.Box> boxes;

    public CasinoGroundPiece(Mode mode, List<FitSite.Box> boxes, int floorY, int topY) {
        super(CasinoStructureTypes.GROUND, 0, bounds(mode, boxes, floorY, topY));
        this.mode = mode;
        this.floorY = floorY;
        this.topY = topY;
        // Copied so later changes to the caller's list do not reach the piece.
        this.boxes = List.copyOf(boxes);
    }

    public CasinoGroundPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(CasinoStructureTypes.GROUND, tag);
        this.mode = tag.getIntOr("mode", 0) == 1 ? Mode.SKIRT : Mode.CARVE;
        this.floorY = tag.getIntOr("floor", 0);
        this.topY = tag.getIntOr("top", 0);
        // A missing tag yields no boxes.
        int[] flat = tag.getIntArray("boxes").orElse(new int[0]);
        List<FitSite.Box> list = new ArrayList<>();
        // Groups are minX, minZ, maxX, maxZ, matching addAdditionalSaveData; a trailing group
        // shorter than four ints is dropped.
        for (int i = 0; i + 3 < flat.length; i += 4)
            list.add(new FitSite.Box(flat[i], flat[i + 1], flat[i + 2], flat[i + 3]));
        this.boxes = List.copyOf(list);
    }

    private static BoundingBox bounds(Mode mode, List<FitSite.Box> boxes, int floorY, int topY) {
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        // Takes the XZ union of the boxes, e.g. boxes (0,0)-(9,9) and (5,5)-(20,12) give X 0..20
        // and Z 0..12; with floorY 64 a CARVE to topY 70 spans Y 65..70, a SKIRT spans Y 45..61.
        for (FitSite.Box b : boxes) {
            minX = Math.min(minX, b.minX());
            minZ = Math.min(minZ, b.minZ());
            maxX = Math.max(maxX, b.maxX());
            maxZ = Math.max(maxZ, b.maxZ());
        }
        // The bounding box covers what postProcess can touch in each mode.
        return mode == Mode.CARVE
                ? new BoundingBox(minX, floorY + 1, minZ, maxX, Math.max(floorY + 1, topY), maxZ)
                : new BoundingBox(minX, floorY - FOUNDATION_ROWS - SKIRT_DEPTH, minZ, maxX, floorY - FOUNDATION_ROWS, maxZ);
    }

    public Mode mode() { return mode; }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("mode", mode.ordinal());
        tag.putInt("floor", floorY);
        tag.putInt("top", topY);
        int[] flat = new int[boxes.size() * 4];
        for (int i = 0; i < boxes.size(); i++) {
            FitSite.Box b = boxes.get(i);
            flat[4 * i] = b.minX();
            flat[4 * i + 1] = b.minZ();
            flat[4 * i + 2] = b.maxX();
            flat[4 * i + 3] = b.maxZ();
        }
        tag.putIntArray("boxes", flat);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (FitSite.Box b : boxes) {
            // When a box misses this chunk, x0 exceeds x1 or z0 exceeds z1 and the loops below do
            // nothing.
            int x0 = Math.max(b.minX(), chunkBox.minX()), x1 = Math.min(b.maxX(), chunkBox.maxX());
            int z0 = Math.max(b.minZ(), chunkBox.minZ()), z1 = Math.min(b.maxZ(), chunkBox.maxZ());
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    if (mode == Mode.CARVE) carve(level, p, x, z);
                    else skirt(level, p, x, z);
                }
            }
        }
    }

    private void carve(WorldGenLevel level, BlockPos.MutableBlockPos p, int x, int z) {
        // Nothing is cleared when topY is not above floorY.
        for (int y = floorY + 1; y <= topY; y++) {
            p.set(x, y, z);
            BlockState s = level.getBlockState(p);
            if (s.isAir() || level.isOutsideBuildHeight(p)) continue;
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void skirt(WorldGenLevel level, BlockPos.MutableBlockPos p, int x, int z) {
        // With floorY 64 the foundation check is at Y 61 and the fill runs from Y 60 down to Y 45
        // at most.
        int base = floorY - FOUNDATION_ROWS;
        p.set(x, base, z);
        BlockState bottom = level.getBlockState(p);
        // Only skirt under a solid, dry foundation block.
        if (bottom.isAir() || !bottom.getFluidState().isEmpty() || bottom.getCollisionShape(level, p).isEmpty()) return;

        // Fill with the first plain full block of the foundation, stone bricks if there is none.
        BlockState fill = Blocks.STONE_BRICKS.defaultBlockState();
        // Looks only at the foundation rows from base up to just below the floor and takes the
        // first dry full block without a block entity as the fill material.
        for (int y = base; y < floorY; y++) {
            p.set(x, y, z);
            BlockState s = level.getBlockState(p);
            if (!s.hasBlockEntity() && s.getFluidState().isEmpty() && s.isCollisionShapeFullBlock(level, p)) {
                fill = s;
                break;
            }
        }
        // Every block on the way down that is not a dry full block is replaced, fluids included,
        // until a dry full block or the build limit is reached.
        for (int y = base - 1; y >= base - SKIRT_DEPTH; y--) {
            p.set(x, y, z);
            if (level.isOutsideBuildHeight(p)) return;
            BlockState s = level.getBlockState(p);
            if (s.isCollisionShapeFullBlock(level, p) && s.getFluidState().isEmpty()) return;
            level.setBlock(p, fill, Block.UPDATE_CLIENTS);
        }
    }
}
