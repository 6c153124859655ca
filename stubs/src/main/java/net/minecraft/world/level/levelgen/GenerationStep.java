package net.minecraft.world.level.levelgen;

public class GenerationStep {
    protected GenerationStep() { }

    public enum Decoration {
        ;
    }
}
