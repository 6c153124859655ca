package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putByte(String key, byte value);
    void putFloat(String key, float value);
    void putLong(String key, long value);
}
