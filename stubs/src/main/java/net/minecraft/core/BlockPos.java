package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class BlockPos extends Vec3i {
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = null;
    public static final BlockPos ZERO = null;
    public static long asLong(int x, int y, int z) { throw new UnsupportedOperationException("stand-in"); }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { throw new UnsupportedOperationException("stand-in"); }
    public static BlockPos containing(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public static BlockPos containing(Position pos) { throw new UnsupportedOperationException("stand-in"); }
    public static BlockPos of(long packed) { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos above() { throw new UnsupportedOperationException("stand-in"); }
    public long asLong() { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos below() { throw new UnsupportedOperationException("stand-in"); }
    public double distSqr(Vec3i other) { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos immutable() { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos offset(int dx, int dy, int dz) { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos relative(Direction direction) { throw new UnsupportedOperationException("stand-in"); }
    protected BlockPos() { }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { }
        public BlockPos.MutableBlockPos set(int x, int y, int z) { throw new UnsupportedOperationException("stand-in"); }
        public BlockPos.MutableBlockPos setWithOffset(Vec3i pos, Direction direction) { throw new UnsupportedOperationException("stand-in"); }
    }
}
