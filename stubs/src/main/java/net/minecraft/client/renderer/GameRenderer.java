package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    public Camera mainCamera() { throw new UnsupportedOperationException("stand-in"); }
    protected GameRenderer() { }
}
