// Stand-in for Minecraft's DataComponentPatch: only what the mod calls.
package net.minecraft.core.component;

import java.util.Map;
import java.util.Optional;

/** How a stack's components differ from its item's defaults: a set value, or empty for a removed one. */
public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public boolean isEmpty() {
        return changes.isEmpty();
    }
}
