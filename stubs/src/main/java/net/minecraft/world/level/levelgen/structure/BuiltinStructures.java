// Stand-in for Minecraft's BuiltinStructures: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of vanilla structures; the host's data registers none of them. */
public interface BuiltinStructures {
    ResourceKey<Structure> BASTION_REMNANT = ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("bastion_remnant"));
    ResourceKey<Structure> END_CITY = ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("end_city"));
}
