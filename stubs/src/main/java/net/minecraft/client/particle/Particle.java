package net.minecraft.client.particle;

import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected int age;
    protected float friction;
    protected float gravity;
    protected boolean hasPhysics;
    protected int lifetime;
    protected RandomSource random;
    protected boolean removed;
    protected double x;
    protected double xd;
    protected double yd;
    protected double zd;
    public void remove() { throw new UnsupportedOperationException("stand-in"); }
    public void tick() { throw new UnsupportedOperationException("stand-in"); }
    protected Particle() { }
}
