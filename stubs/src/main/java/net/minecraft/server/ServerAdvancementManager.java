package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    public AdvancementHolder get(Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    protected ServerAdvancementManager() { }
}
