// Stand-in for Minecraft's Tag: only what the mod calls.
package net.minecraft.nbt;

import java.util.Optional;

/** A node of NBT; the ids are those {@link NbtIo} writes before each payload. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    /**
     * Minecraft's short (2) and byte array (7) ids are absent here.
     */
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;

    byte getId();

    /** A deep copy (immutable tags return themselves). */
    Tag copy();

    default Optional<CompoundTag> asCompound() {
        return Optional.empty();
    }

    default Optional<String> asString() {
        return Optional.empty();
    }

    default Optional<Number> asNumber() {
        return Optional.empty();
    }
}
