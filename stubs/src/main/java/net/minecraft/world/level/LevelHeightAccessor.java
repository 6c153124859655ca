// Stand-in for Minecraft's LevelHeightAccessor: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The build height: the host's worlds span y -64 to 319. */
public interface LevelHeightAccessor {
    default int getMinY() {
        return -64;
    }

    default int getHeight() {
        return 384;
    }

    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() > getMaxY();
    }
}
