package net.minecraft.advancements;

public class AdvancementProgress {
    public Iterable<String> getRemainingCriteria() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isDone() { throw new UnsupportedOperationException("stand-in"); }
    protected AdvancementProgress() { }
}
