package net.minecraft.client.input;

public class CharacterEvent {
    public int codepoint() { throw new UnsupportedOperationException("stand-in"); }
    protected CharacterEvent() { }
}
