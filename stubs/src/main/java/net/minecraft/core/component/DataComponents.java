package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = null;
    public static final DataComponentType<Fireworks> FIREWORKS = null;
    protected DataComponents() { }
}
