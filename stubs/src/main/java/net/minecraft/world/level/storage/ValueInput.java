package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    byte getByteOr(String key, byte fallback);
    float getFloatOr(String key, float fallback);
    Optional<Long> getLong(String key);
}
