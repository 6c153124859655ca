/*
 * Mixin accessor that exposes a template piece's private template name.
 */
package dev.midator.burmaldaholic.worldgen.mixin;

import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TemplateStructurePiece.class)
public interface TemplateStructurePieceAccessor {

    /**
     * Getter for the templateName field.
     */
    @Accessor("templateName")
    String burmaldaholic$templateName();
}
