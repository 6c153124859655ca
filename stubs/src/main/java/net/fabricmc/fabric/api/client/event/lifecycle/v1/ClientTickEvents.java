package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public class ClientTickEvents {
    public static final Event<ClientTickEvents.EndTick> END_CLIENT_TICK = null;
    protected ClientTickEvents() { }

    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
