package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult {
    START_NOT_PRESENT;
}
