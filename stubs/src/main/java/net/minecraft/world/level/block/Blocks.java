package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = null;
    public static final Block BLACKSTONE = null;
    public static final Block GRAVEL = null;
    public static final Block MAGMA_BLOCK = null;
    public static final Block NETHERRACK = null;
    public static final Block POLISHED_BLACKSTONE_BRICKS = null;
    public static final Block SMOOTH_BASALT = null;
    public static final Block SOUL_SAND = null;
    public static final Block STONE_BRICKS = null;
    protected Blocks() { }
}
