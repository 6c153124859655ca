package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    protected StructurePlacement() { }
}
