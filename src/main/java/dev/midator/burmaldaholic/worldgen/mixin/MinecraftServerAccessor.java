/*
 * Mixin accessor that reads the server's private structure-template manager through a getter
 * generated onto the server class.
 */
package dev.midator.burmaldaholic.worldgen.mixin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the private structure-template manager. */
@Mixin(MinecraftServer.class)
public interface MinecraftServerAccessor {

    /**
     * The prefixed method name keeps it apart from the server's own members.
     */
    @Accessor("structureTemplateManager")
    StructureTemplateManager burmaldaholic$structureTemplateManager();
}
