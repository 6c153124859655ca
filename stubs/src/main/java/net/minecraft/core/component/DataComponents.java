// Stand-in for Minecraft's DataComponents: only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;

/** The vanilla component types the mod uses (registered by the host's registries). */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder()
            .persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC).build();
    public static final DataComponentType<Fireworks> FIREWORKS = DataComponentType.<Fireworks>builder()
            .persistent(Fireworks.CODEC).networkSynchronized(Fireworks.STREAM_CODEC).build();

    private DataComponents() {
    }
}
