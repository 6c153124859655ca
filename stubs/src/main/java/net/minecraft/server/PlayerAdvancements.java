package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    public boolean award(AdvancementHolder advancement, String criterion) { throw new UnsupportedOperationException("stand-in"); }
    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) { throw new UnsupportedOperationException("stand-in"); }
    protected PlayerAdvancements() { }
}
