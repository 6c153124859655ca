package com.mojang.blaze3d.platform;

public class Window {
    public int getHeight() { throw new UnsupportedOperationException("stand-in"); }
    protected Window() { }
}
