package net.minecraft.resources;

public class Identifier {
    public static Identifier parse(String id) { throw new UnsupportedOperationException("stand-in"); }
    public static Identifier tryParse(String id) { throw new UnsupportedOperationException("stand-in"); }
    public static Identifier withDefaultNamespace(String path) { throw new UnsupportedOperationException("stand-in"); }
    public String getNamespace() { throw new UnsupportedOperationException("stand-in"); }
    public String getPath() { throw new UnsupportedOperationException("stand-in"); }
    protected Identifier() { }
}
