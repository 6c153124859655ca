package net.minecraft.world;

public interface InteractionResult {
    static final InteractionResult CONSUME = null;
    static final InteractionResult FAIL = null;
    static final InteractionResult PASS = null;
    static final InteractionResult SUCCESS = null;
}
