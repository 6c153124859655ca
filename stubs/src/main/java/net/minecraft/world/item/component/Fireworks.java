package net.minecraft.world.item.component;

import java.util.List;

public class Fireworks {
    public Fireworks(int flightDuration, List<FireworkExplosion> explosions) { }
    protected Fireworks() { }
}
