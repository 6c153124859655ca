package net.minecraft.world.entity;

public enum EquipmentSlot {
    SADDLE;
}
