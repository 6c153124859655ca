package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public class LootParams {
    protected LootParams() { }

    public static class Builder {
        public ServerLevel getLevel() { throw new UnsupportedOperationException("stand-in"); }
        public <T> T getOptionalParameter(ContextKey<T> param) { throw new UnsupportedOperationException("stand-in"); }
        protected Builder() { }
    }
}
