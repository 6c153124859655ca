// Stand-in for Minecraft's Climate: only what the mod calls.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public static final class Sampler {
    }
}
