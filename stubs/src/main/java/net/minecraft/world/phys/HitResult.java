// Stand-in for Minecraft's HitResult: only what the mod calls.
package net.minecraft.world.phys;

/** What a ray hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract HitResult.Type getType();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
