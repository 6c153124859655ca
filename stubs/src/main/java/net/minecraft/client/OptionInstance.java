// Stand-in for Minecraft's OptionInstance: only what the mod calls.
package net.minecraft.client;

/** One option's value. */
public class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
