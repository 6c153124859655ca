package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public S any() { throw new UnsupportedOperationException("stand-in"); }
    protected StateDefinition() { }

    public static class Builder<O, S> {
        public StateDefinition.Builder<O, S> add(Property<?>... properties) { throw new UnsupportedOperationException("stand-in"); }
        protected Builder() { }
    }
}
