package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public void closeContainer() { throw new UnsupportedOperationException("stand-in"); }
    protected LocalPlayer() { }
}
