// Stand-in for Fabric API's AttachmentRegistry: only what the mod calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** Makes attachment types; every type is kept by id so saved attachments can be read back. */
public final class AttachmentRegistry {
    static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> create(Identifier id, Consumer<AttachmentRegistry.Builder<A>> initializer) {
        BuilderImpl<A> b = new BuilderImpl<>();
        initializer.accept(b);
        return add(new AttachmentType<>(id, b.codec, b.copyOnDeath, b.initializer));
    }

    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return add(new AttachmentType<>(id, codec, false, null));
    }

    public static AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }

    private static <A> AttachmentType<A> add(AttachmentType<A> type) {
        if (TYPES.putIfAbsent(type.identifier(), type) != null) throw new IllegalStateException("Duplicate attachment " + type.identifier());
        return type;
    }

    public interface Builder<A> {
        AttachmentRegistry.Builder<A> copyOnDeath();

        AttachmentRegistry.Builder<A> initializer(Supplier<A> initializer);

        AttachmentRegistry.Builder<A> persistent(Codec<A> codec);
    }

    private static final class BuilderImpl<A> implements Builder<A> {
        Codec<A> codec;
        boolean copyOnDeath;
        Supplier<A> initializer;

        @Override public Builder<A> copyOnDeath() { copyOnDeath = true; return this; }
        @Override public Builder<A> initializer(Supplier<A> initializer) { this.initializer = initializer; return this; }
        @Override public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }
    }
}
