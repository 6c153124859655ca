// Stand-in for Fabric API's AttachmentTarget: only what the mod calls.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

/** Something that carries attachments (entities and block entities). */
public interface AttachmentTarget {
    /** The live attachment values of this target. */
    Map<AttachmentType<?>, Object> attachmentValues();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachmentValues().get(type);
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        // With no initializer this stub returns null; Fabric API throws IllegalArgumentException
        // instead.
        if (value == null && type.initializer() != null) setAttached(type, value = type.initializer().get());
        return value;
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachmentValues().remove(type) : attachmentValues().put(type, value));
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return attachmentValues().containsKey(type);
    }

    /** The persistent attachments, each under its id. */
    default CompoundTag writeAttachments() {
        CompoundTag tag = new CompoundTag();
        attachmentValues().forEach((type, value) -> {
            if (type.isPersistent()) tag.put(type.identifier().toString(), encode(type, value));
        });
        return tag;
    }

    default void readAttachments(CompoundTag tag) {
        for (String key : tag.keySet()) {
            AttachmentType<?> type = AttachmentRegistry.get(Identifier.parse(key));
            if (type != null && type.isPersistent()) attachmentValues().put(type, type.persistenceCodec().decode(tag.get(key)));
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> net.minecraft.nbt.Tag encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encode((A) value);
    }
}
