// Stand-in for Minecraft's GameNarrator: only what the mod calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** Speaks lines aloud; the host has no speech, it keeps the last line (a test may read it). */
public class GameNarrator {
    private Component last = Component.empty();

    public void saySystemNow(Component message) {
        last = message;
    }

    public Component lastSaid() {
        return last;
    }
}
