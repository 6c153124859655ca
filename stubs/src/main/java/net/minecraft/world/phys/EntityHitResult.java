package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
    protected EntityHitResult() { }
}
