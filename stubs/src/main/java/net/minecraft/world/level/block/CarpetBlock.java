package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    protected CarpetBlock() { }
}
