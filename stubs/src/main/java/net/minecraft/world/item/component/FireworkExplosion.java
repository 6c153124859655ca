package net.minecraft.world.item.component;

public class FireworkExplosion {
    protected FireworkExplosion() { }
}
