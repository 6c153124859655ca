// Stand-in for Minecraft's Rotation: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static Rotation getRandom(RandomSource random) {
        return values()[random.nextInt(4)];
    }

    public Direction rotate(Direction d) {
        if (d.getAxis().isVertical()) return d;
        return Direction.from2DDataValue(d.get2DDataValue() + ordinal());
    }
}
