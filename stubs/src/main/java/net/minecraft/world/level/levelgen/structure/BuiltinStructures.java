package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceKey;

public interface BuiltinStructures {
    static final ResourceKey<Structure> BASTION_REMNANT = null;
    static final ResourceKey<Structure> END_CITY = null;
}
