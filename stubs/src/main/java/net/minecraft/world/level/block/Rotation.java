package net.minecraft.world.level.block;

import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE;
    public static Rotation getRandom(RandomSource random) { throw new UnsupportedOperationException("stand-in"); }
}
