// Stand-in for Minecraft's WorldBorder: only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** The square edge of the world, 29,999,984 blocks from the centre. */
public class WorldBorder {
    private final double halfSize = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < halfSize && Math.abs(pos.getZ() + 0.5) < halfSize;
    }

    public boolean isWithinBounds(ChunkPos pos) {
        return Math.abs(pos.getMinBlockX()) < halfSize && Math.abs(pos.getMinBlockZ()) < halfSize;
    }
}
