package net.minecraft.core;

public interface HolderSet<T> extends Iterable<Holder<T>> {

    public static abstract class Named<T> implements HolderSet<T> {
        protected Named() { }
    }
}
