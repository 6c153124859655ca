// Stand-in for blaze3d's Window: only what the mod and the host call.
package com.mojang.blaze3d.platform;

/** The game window: a 1920x1080 framebuffer at GUI scale 3. */
public class Window {
    private final int width = 1920;
    private final int height = 1080;
    private final int guiScale = 3;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }
}
