package net.minecraft.client.input;

public class MouseButtonEvent {
    public int button() { throw new UnsupportedOperationException("stand-in"); }
    public int modifiers() { throw new UnsupportedOperationException("stand-in"); }
    public double x() { throw new UnsupportedOperationException("stand-in"); }
    public double y() { throw new UnsupportedOperationException("stand-in"); }
    protected MouseButtonEvent() { }
}
