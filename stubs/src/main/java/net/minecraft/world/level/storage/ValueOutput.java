// Stand-in for Minecraft's ValueOutput: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where an entity, block entity or player writes its saved values (see {@link TagValueOutput}). */
public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    <T> void store(String key, Codec<T> codec, T value);

    /** A nested output under {@code key}. */
    ValueOutput child(String key);
}
