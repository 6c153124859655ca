package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public class AttachmentRegistry {
    public static <A> AttachmentType<A> create(Identifier id, Consumer<AttachmentRegistry.Builder<A>> initializer) { throw new UnsupportedOperationException("stand-in"); }
    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) { throw new UnsupportedOperationException("stand-in"); }
    protected AttachmentRegistry() { }

    public interface Builder<A> {
        AttachmentRegistry.Builder<A> copyOnDeath();
        AttachmentRegistry.Builder<A> initializer(Supplier<A> initializer);
        AttachmentRegistry.Builder<A> persistent(Codec<A> codec);
    }
}
