package net.minecraft.tags;

import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureTags {
    public static final TagKey<Structure> VILLAGE = null;
    protected StructureTags() { }
}
