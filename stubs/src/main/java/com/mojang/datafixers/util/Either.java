package com.mojang.datafixers.util;

public abstract class Either<L, R> {
    public static <L, R> Either<L, R> right(R value) { throw new UnsupportedOperationException("stand-in"); }
    protected Either() { }
}
