package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    public static <T extends Enum<T>&StringRepresentable> EnumProperty<T> create(String name, Class<T> type, T... values) { throw new UnsupportedOperationException("stand-in"); }
    public static <T extends Enum<T>&StringRepresentable> EnumProperty<T> create(String name, Class<T> type, List<T> values) { throw new UnsupportedOperationException("stand-in"); }
    protected EnumProperty() { }
}
