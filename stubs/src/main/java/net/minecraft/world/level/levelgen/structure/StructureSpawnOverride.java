// Stand-in for Minecraft's StructureSpawnOverride: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class StructureSpawnOverride {
    public StructureSpawnOverride() { }
}
