package net.minecraft.core;

import java.util.AbstractList;

public abstract class NonNullList<E> extends AbstractList<E> {
    protected NonNullList() { }
}
