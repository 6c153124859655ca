package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    default Optional<CompoundTag> asCompound() { throw new UnsupportedOperationException("stand-in"); }
    default Optional<String> asString() { throw new UnsupportedOperationException("stand-in"); }
}
