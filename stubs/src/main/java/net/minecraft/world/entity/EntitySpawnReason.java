package net.minecraft.world.entity;

public enum EntitySpawnReason {
    MOB_SUMMONED;
}
