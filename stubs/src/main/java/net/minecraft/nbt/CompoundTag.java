package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    public CompoundTag() { }
    public static final Codec<CompoundTag> CODEC = null;
    public boolean contains(String key) { throw new UnsupportedOperationException("stand-in"); }
    public boolean getBooleanOr(String key, boolean fallback) { throw new UnsupportedOperationException("stand-in"); }
    public Optional<CompoundTag> getCompound(String key) { throw new UnsupportedOperationException("stand-in"); }
    public CompoundTag getCompoundOrEmpty(String key) { throw new UnsupportedOperationException("stand-in"); }
    public Optional<int[]> getIntArray(String key) { throw new UnsupportedOperationException("stand-in"); }
    public int getIntOr(String key, int fallback) { throw new UnsupportedOperationException("stand-in"); }
    public ListTag getListOrEmpty(String key) { throw new UnsupportedOperationException("stand-in"); }
    public long getLongOr(String key, long fallback) { throw new UnsupportedOperationException("stand-in"); }
    public String getStringOr(String key, String fallback) { throw new UnsupportedOperationException("stand-in"); }
    public Set<String> keySet() { throw new UnsupportedOperationException("stand-in"); }
    public void put(String key, Tag tag) { throw new UnsupportedOperationException("stand-in"); }
    public void putBoolean(String key, boolean value) { throw new UnsupportedOperationException("stand-in"); }
    public void putInt(String key, int value) { throw new UnsupportedOperationException("stand-in"); }
    public void putIntArray(String key, int[] value) { throw new UnsupportedOperationException("stand-in"); }
    public void putLong(String key, long value) { throw new UnsupportedOperationException("stand-in"); }
    public void putString(String key, String value) { throw new UnsupportedOperationException("stand-in"); }
}
