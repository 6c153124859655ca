// Stand-in for Minecraft's NbtIo: only what the mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Binary NBT for the host's saves and for {@code FriendlyByteBuf}: a tag is its id byte and its
 * payload; compound entries are (id, name, payload) closed by {@link Tag#TAG_END}; list elements
 * carry their own ids.
 */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            write(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in);
        }
    }

    /**
     * Minecraft writes an empty name string after the root id byte, while this stub puts the
     * payload right after the id, so its bytes do not match Minecraft's.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a compound, got id " + id);
        }
        return (CompoundTag) readPayload(id, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case CompoundTag c -> {
                for (String key : c.keySet()) {
                    Tag value = c.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writePayload(value, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            case ListTag l -> {
                // Minecraft writes one shared element id before the length and no ids per element;
                // here the length comes first and each element carries its own id.
                out.writeInt(l.size());
                for (Tag t : l) {
                    out.writeByte(t.getId());
                    writePayload(t, out);
                }
            }
            case StringTag s -> out.writeUTF(s.value());
            case IntArrayTag a -> {
                out.writeInt(a.value().length);
                for (int v : a.value()) {
                    out.writeInt(v);
                }
            }
            case LongArrayTag a -> {
                out.writeInt(a.value().length);
                for (long v : a.value()) {
                    out.writeLong(v);
                }
            }
            case NumericTag n -> {
                switch (n.type()) {
                    case Tag.TAG_BYTE -> out.writeByte(n.value().byteValue());
                    case Tag.TAG_INT -> out.writeInt(n.value().intValue());
                    case Tag.TAG_LONG -> out.writeLong(n.value().longValue());
                    case Tag.TAG_FLOAT -> out.writeFloat(n.value().floatValue());
                    default -> out.writeDouble(n.value().doubleValue());
                }
            }
            default -> throw new IOException("Unknown tag type: " + tag.getClass().getName());
        }
    }

    private static Tag readPayload(byte id, DataInput in) throws IOException {
        return switch (id) {
            case Tag.TAG_BYTE -> NumericTag.ofByte(in.readByte());
            case Tag.TAG_INT -> NumericTag.ofInt(in.readInt());
            case Tag.TAG_LONG -> NumericTag.ofLong(in.readLong());
            case Tag.TAG_FLOAT -> NumericTag.ofFloat(in.readFloat());
            case Tag.TAG_DOUBLE -> NumericTag.ofDouble(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                yield new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readLong();
                }
                yield new LongArrayTag(values);
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(readPayload(in.readByte(), in));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte type = in.readByte(); type != Tag.TAG_END; type = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(type, in));
                }
                yield compound;
            }
            // Any id not handled above fails here, whereas Minecraft also reads short and
            // byte-array tags; this reader also sets no limit on nesting depth.
            default -> throw new IOException("Unknown tag id " + id);
        };
    }
}
