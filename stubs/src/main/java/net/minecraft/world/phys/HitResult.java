package net.minecraft.world.phys;

public abstract class HitResult {
    public HitResult.Type getType() { throw new UnsupportedOperationException("stand-in"); }
    protected HitResult() { }

    public enum Type {
        BLOCK;
    }
}
