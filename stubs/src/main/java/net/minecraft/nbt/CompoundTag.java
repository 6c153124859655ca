// Stand-in for Minecraft's CompoundTag: only what the mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Named tags, kept in insertion order. Typed getters fall back (or give empty) when a key is absent or of another type. */
public class CompoundTag implements Tag {
    /** The identity codec. */
    public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag,
            tag -> tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a compound: " + tag)));
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keys keep insertion order here, but Minecraft's CompoundTag uses a hash map, so its keySet
     * and toString order follow hashing.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public Optional<CompoundTag> asCompound() {
        return Optional.of(this);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    /**
     * A null tag is stored as given here, while Minecraft's put rejects a null value with
     * IllegalArgumentException.
     */
    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putByte(String key, byte value) {
        put(key, NumericTag.ofByte(value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        put(key, NumericTag.ofInt(value));
    }

    public void putLong(String key, long value) {
        put(key, NumericTag.ofLong(value));
    }

    public void putFloat(String key, float value) {
        put(key, NumericTag.ofFloat(value));
    }

    public void putDouble(String key, double value) {
        put(key, NumericTag.ofDouble(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putLongArray(String key, long[] value) {
        put(key, new LongArrayTag(value));
    }

    /** The number stored under {@code key}, if that is a numeric tag. */
    public Optional<Number> getNumber(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asNumber();
    }

    public byte getByteOr(String key, byte fallback) {
        return getNumber(key).map(Number::byteValue).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getNumber(key).map(n -> n.byteValue() != 0).orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        return getNumber(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getNumber(key).map(Number::longValue).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return getNumber(key).map(Number::floatValue).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return getNumber(key).map(Number::doubleValue).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag s ? s.value() : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    public Optional<long[]> getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT-like text, for debugging. */
    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (PLAIN_KEY.matcher(e.getKey()).matches() ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
