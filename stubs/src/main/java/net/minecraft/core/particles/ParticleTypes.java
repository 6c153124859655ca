package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType WHITE_ASH = null;
    protected ParticleTypes() { }
}
