package dev.midator.burmaldaholic.worldgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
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
 * Seals lava away from the casino's interior.
 *
 * <p>Lava, and outside the envelope any block in {@link #SPRING_VALID}, that
 * touches air inside the envelope or one of the tunnels is replaced by a solid
 * block.
 */
public final class CasinoLavaGuardPiece extends StructurePiece {
    /** How far the piece's bounding box reaches beyond the envelope and tunnels on every axis. */
    static final int MARGIN = 2;

    /** Blocks outside the envelope that are sealed like lava when they face interior air. */
    static final Set<Block> SPRING_VALID = Set.of(
            Blocks.NETHERRACK, Blocks.SOUL_SAND, Blocks.GRAVEL, Blocks.MAGMA_BLOCK, Blocks.BLACKSTONE);

    private final BoundingBox envelope;
    private final List<BoundingBox> tunnels;

    public CasinoLavaGuardPiece(BoundingBox envelope, List<BoundingBox> tunnels) {
        super(CasinoStructureTypes.LAVA_GUARD, 0, bounds(envelope, tunnels));
        this.envelope = envelope;
        this.tunnels = List.copyOf(tunnels);
    }

    public CasinoLavaGuardPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(CasinoStructureTypes.LAVA_GUARD, tag);
        int[] e = tag.getIntArray("env").orElse(new int[6]);
        this.envelope = new BoundingBox(e[0], e[1], e[2], e[3], e[4], e[5]);
        int[] t = tag.getIntArray("tunnels").orElse(new int[0]);
        List<BoundingBox> list = new ArrayList<>();
        // Six ints per tunnel, in the order flat writes them. A trailing partial group is dropped.
        for (int i = 0; i + 5 < t.length; i += 6)
            list.add(new BoundingBox(t[i], t[i + 1], t[i + 2], t[i + 3], t[i + 4], t[i + 5]));
        this.tunnels = List.copyOf(list);
    }

    private static BoundingBox bounds(BoundingBox envelope, List<BoundingBox> tunnels) {
        BoundingBox b = envelope;
        for (BoundingBox t : tunnels) {
            // Grows the box to the union of the envelope and every tunnel before the margin is
            // added, e.g. an envelope at X 0..20 with MARGIN 2 ends at X -2..22.
            b = new BoundingBox(
                    Math.min(b.minX(), t.minX()), Math.min(b.minY(), t.minY()), Math.min(b.minZ(), t.minZ()),
                    Math.max(b.maxX(), t.maxX()), Math.max(b.maxY(), t.maxY()), Math.max(b.maxZ(), t.maxZ()));
        }
        // Sealed blocks sit just outside the interior, so the box reaches past it.
        return b.inflatedBy(MARGIN);
    }

    public BoundingBox envelope() { return envelope; }

    public List<BoundingBox> tunnels() { return tunnels; }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putIntArray("env", flat(envelope));
        int[] t = new int[tunnels.size() * 6];
        for (int i = 0; i < tunnels.size(); i++) System.arraycopy(flat(tunnels.get(i)), 0, t, i * 6, 6);
        tag.putIntArray("tunnels", t);
    }

    private static int[] flat(BoundingBox b) {
        return new int[] {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()};
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        guard(level, chunkBox);
    }

    /**
     * Seals every lava or spring block inside {@code area} and this piece's box
     * that faces interior air: smooth basalt when it faces the envelope,
     * polished blackstone bricks when it faces a tunnel.
     */
    public void guard(WorldGenLevel level, BoundingBox area) {
        BoundingBox box = getBoundingBox();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos n = new BlockPos.MutableBlockPos();
        // Intersected with area, so only the chunk being processed is read or written.
        for (int x = Math.max(box.minX(), area.minX()); x <= Math.min(box.maxX(), area.maxX()); x++) {
            for (int z = Math.max(box.minZ(), area.minZ()); z <= Math.min(box.maxZ(), area.maxZ()); z++) {
                for (int y = Math.max(box.minY(), area.minY()); y <= Math.min(box.maxY(), area.maxY()); y++) {
                    p.set(x, y, z);
                    if (level.isOutsideBuildHeight(p)) continue;
                    BlockState s = level.getBlockState(p);
                    boolean lava = s.getFluidState().is(FluidTags.LAVA);
                    // Spring blocks are only sealed outside the envelope.
                    boolean spring = !lava && !envelope.isInside(p) && SPRING_VALID.contains(s.getBlock());
                    if (!lava && !spring) continue;

                    BoundingBox facing = innerAirNeighbour(level, area, p, n);
                    if (facing == null) continue;
                    // Identity comparison works because innerAirNeighbour returns the envelope
                    // field itself.
                    level.setBlock(p, facing == envelope
                            ? Blocks.SMOOTH_BASALT.defaultBlockState()
                            : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * The tunnel or envelope containing an open neighbour of {@code p}, or null
     * when there is none. A neighbour outside {@code area} counts as open.
     */
    private BoundingBox innerAirNeighbour(WorldGenLevel level, BoundingBox area, BlockPos p, BlockPos.MutableBlockPos n) {
        for (Direction d : Direction.values()) {
            n.setWithOffset(p, d);
            // A neighbour outside area is never read. A lava or spring block on the edge of area
            // is sealed whenever that neighbour lies in a tunnel or the envelope, whatever it
            // holds.
            if (area.isInside(n) && !level.getBlockState(n).isAir()) continue;
            // Tunnels are checked first, so a neighbour inside both a tunnel and the envelope gets
            // tunnel bricks.
            for (BoundingBox t : tunnels) {
                if (t.isInside(n)) return t;
            }
            if (envelope.isInside(n)) return envelope;
        }
        return null;
    }
}
