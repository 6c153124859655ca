package com.mojang.datafixers.util;

public class Pair<F, S> {
    public F getFirst() { throw new UnsupportedOperationException("stand-in"); }
    protected Pair() { }
}
