package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public class LevelRenderEvents {
    public static final Event<LevelRenderEvents.CollectSubmits> COLLECT_SUBMITS = null;
    protected LevelRenderEvents() { }

    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
