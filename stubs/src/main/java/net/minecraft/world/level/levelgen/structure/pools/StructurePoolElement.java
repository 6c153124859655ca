package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    public Vec3i getSize(StructureTemplateManager manager, Rotation rotation) { throw new UnsupportedOperationException("stand-in"); }
    protected StructurePoolElement() { }
}
