package net.minecraft.world.level.levelgen;

public class NoiseRouter {
    protected NoiseRouter() { }
}
