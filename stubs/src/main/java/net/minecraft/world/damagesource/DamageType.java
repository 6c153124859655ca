package net.minecraft.world.damagesource;

public class DamageType {
    protected DamageType() { }
}
