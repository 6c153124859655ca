// Stand-in for Fabric API's AttachmentType: only what the mod calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** A kind of data attached to an entity or block entity; saved with it when it has a codec. */
public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath, Supplier<A> initializer) {
    public boolean isPersistent() {
        return persistenceCodec != null;
    }
}
