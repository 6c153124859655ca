/*
 * Carves a Tunnel into the world as a saved structure piece. The bounding box is copied from the
 * tunnel's own box, and the tunnel is written to and read back from NBT under the keys x, z, dir
 * and feet. postProcess digs each cell clear and puts a floor under it, touching only blocks
 * inside the chunk box being generated.
 */
package dev.midator.burmaldaholic.worldgen.structure;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.site.Tunnel;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Digs a {@link Tunnel}: {@link Tunnel#WIDTH} wide and {@link Tunnel#HEIGHT} high above each cell's feet, on a floor of
 * polished blackstone bricks where the ground under the feet is not solid.
 */
public final class CasinoTunnelPiece extends StructurePiece {
    private final Tunnel tunnel;

    public CasinoTunnelPiece(Tunnel tunnel) {
        super(CasinoStructureTypes.TUNNEL, 0, box(tunnel));
        this.tunnel = tunnel;
    }

    public CasinoTunnelPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(CasinoStructureTypes.TUNNEL, tag);
        // The keys and types match addAdditionalSaveData; a tag missing them yields a tunnel at
        // 0,0 facing north with feet {0}.
        this.tunnel = new Tunnel(tag.getIntOr("x", 0), tag.getIntOr("z", 0), Facing.byId(tag.getStringOr("dir", "north")),
                tag.getIntArray("feet").orElse(new int[] {0}));
    }

    private static BoundingBox box(Tunnel t) {
        var b = t.box();
        return new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("x", tunnel.x());
        tag.putInt("z", tunnel.z());
        tag.putString("dir", tunnel.dir().id());
        tag.putIntArray("feet", tunnel.feet());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        Facing s = tunnel.side();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < tunnel.length(); i++) {
            // Steps across the tunnel from -WIDTH/2 to WIDTH/2; a width of 3 gives the offsets -1,
            // 0 and 1.
            for (int l = -Tunnel.WIDTH / 2; l <= Tunnel.WIDTH / 2; l++) {
                // The side facing's dx and dz give the unit step across the tunnel at cell i.
                int x = tunnel.cx(i) + s.dx() * l, z = tunnel.cz(i) + s.dz() * l, feet = tunnel.feet(i);
                p.set(x, feet - 1, z);
                // Only ground that is not a full block is replaced, so solid stone stays; the
                // chunkBox test limits each chunk's call to its own blocks.
                if (chunkBox.isInside(p) && !level.getBlockState(p).isCollisionShapeFullBlock(level, p))
                    level.setBlock(p, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                for (int y = feet; y < feet + Tunnel.HEIGHT; y++) {
                    p.set(x, y, z);
                    // Air is skipped to save a setBlock call; UPDATE_CLIENTS sends the change to
                    // clients without neighbour updates.
                    if (chunkBox.isInside(p) && !level.getBlockState(p).isAir())
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }
}
