// Stand-in for Minecraft's StructureCheckResult: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult {
    START_NOT_PRESENT;
}
