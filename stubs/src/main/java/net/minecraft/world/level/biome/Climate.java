package net.minecraft.world.level.biome;

public class Climate {
    protected Climate() { }

    public static class Sampler {
        protected Sampler() { }
    }
}
