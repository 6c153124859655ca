package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
    ;
}
