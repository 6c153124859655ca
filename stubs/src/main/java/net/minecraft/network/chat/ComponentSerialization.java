// Stand-in for Minecraft's ComponentSerialization: only what the mod calls.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A component tree on the wire: contents (literal text, or key and arguments; an argument is a
 * component or a string), style (colour, bold, italic), then the siblings.
 */
public final class ComponentSerialization {
    /**
     * Minecraft sends a component as NBT through its component codec, but this stub writes its own
     * layout, so the bytes differ from Minecraft's.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {
    }

    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = (MutableComponent) component;
        buf.writeBoolean(c.key != null);
        ByteBufCodecs.STRING_UTF8.encode(buf, c.key != null ? c.key : c.text);
        if (c.key != null) {
            ByteBufCodecs.VAR_INT.encode(buf, c.args.length);
            for (Object arg : c.args) {
                buf.writeBoolean(arg instanceof Component);
                if (arg instanceof Component argComponent) {
                    write(buf, argComponent);
                } else {
                    ByteBufCodecs.STRING_UTF8.encode(buf, (String) arg);
                }
            }
        }
        buf.writeBoolean(c.style.color() != null);
        if (c.style.color() != null) {
            buf.writeInt(c.style.color());
        }
        writeFlag(buf, c.style.bold());
        writeFlag(buf, c.style.italic());
        ByteBufCodecs.VAR_INT.encode(buf, c.siblings.size());
        c.siblings.forEach(sibling -> write(buf, sibling));
    }

    private static Component read(ByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String textOrKey = ByteBufCodecs.STRING_UTF8.decode(buf);
        MutableComponent c;
        if (translatable) {
            Object[] args = new Object[ByteBufCodecs.VAR_INT.decode(buf)];
            for (int i = 0; i < args.length; i++) {
                args[i] = buf.readBoolean() ? read(buf) : ByteBufCodecs.STRING_UTF8.decode(buf);
            }
            c = Component.translatable(textOrKey, args);
        } else {
            c = Component.literal(textOrKey);
        }
        Integer color = buf.readBoolean() ? buf.readInt() : null;
        // Only colour, bold and italic cross the wire here, and the other two Style arguments read
        // back as null; Minecraft's codec carries the whole style.
        c.style = new Style(color, readFlag(buf), readFlag(buf), null, null);
        for (int n = ByteBufCodecs.VAR_INT.decode(buf); n > 0; n--) {
            c.append(read(buf));
        }
        return c;
    }

    private static void writeFlag(ByteBuf buf, Boolean flag) {
        buf.writeByte(flag == null ? 2 : flag ? 1 : 0);
    }

    private static Boolean readFlag(ByteBuf buf) {
        byte b = buf.readByte();
        return b == 2 ? null : b == 1;
    }
}
