// Stand-in for Minecraft's Options: only what the mod calls.
package net.minecraft.client;

/** The player's settings, at their defaults. */
public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    public String languageCode = "en_us";

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
