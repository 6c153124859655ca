package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    protected AttributeSupplier() { }

    public static class Builder {
        public AttributeSupplier.Builder add(Holder<Attribute> attribute, double value) { throw new UnsupportedOperationException("stand-in"); }
        protected Builder() { }
    }
}
