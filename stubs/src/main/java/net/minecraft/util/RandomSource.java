package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() { throw new UnsupportedOperationException("stand-in"); }
    float nextFloat();
    int nextInt(int bound);
}
