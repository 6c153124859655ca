package net.minecraft.world.item.alchemy;

public class Potion {
    protected Potion() { }
}
