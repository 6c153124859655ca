package net.minecraft.nbt;

import java.util.function.Consumer;

public class ListTag implements Tag {
    public ListTag() { }
    public boolean add(Tag tag) { throw new UnsupportedOperationException("stand-in"); }
    public void forEach(Consumer<? super Tag> action) { throw new UnsupportedOperationException("stand-in"); }
    public CompoundTag getCompoundOrEmpty(int index) { throw new UnsupportedOperationException("stand-in"); }
    public int size() { throw new UnsupportedOperationException("stand-in"); }
}
