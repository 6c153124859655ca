package net.minecraft.world.level.levelgen.structure;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected TemplateStructurePiece() { }
}
