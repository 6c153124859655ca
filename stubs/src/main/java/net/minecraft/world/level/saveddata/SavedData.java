package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    protected SavedData() { }
    public void setDirty() { throw new UnsupportedOperationException("stand-in"); }
}
