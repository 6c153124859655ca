package net.minecraft.client.input;

public class KeyEvent {
    public boolean isEscape() { throw new UnsupportedOperationException("stand-in"); }
    public int key() { throw new UnsupportedOperationException("stand-in"); }
    public int modifiers() { throw new UnsupportedOperationException("stand-in"); }
    protected KeyEvent() { }
}
