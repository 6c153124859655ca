// Stand-in for Minecraft's TemplateStructurePiece: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import dev.midator.burmaldaholic.worldgen.mixin.TemplateStructurePieceAccessor;

/**
 * A piece placing one named template. The host carries the mod's {@code TemplateStructurePieceAccessor}
 * mixin by implementing it (Minecraft applies it with Mixin).
 */
public abstract class TemplateStructurePiece extends StructurePiece implements TemplateStructurePieceAccessor {
    protected final String templateName;

    protected TemplateStructurePiece(String templateName, BoundingBox box) {
        super(null, 0, box);
        this.templateName = templateName;
    }

    @Override
    public String burmaldaholic$templateName() {
        return templateName;
    }
}
