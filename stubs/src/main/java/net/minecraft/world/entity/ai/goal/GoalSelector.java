package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
    public void addGoal(int priority, Goal goal) { throw new UnsupportedOperationException("stand-in"); }
    protected GoalSelector() { }
}
