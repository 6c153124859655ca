package dev.midator.burmaldaholic.client.fx;

import dev.midator.burmaldaholic.core.sound.CasinoSounds;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;

/**
 * The casino's client sounds by catalog id, at the player or at a place in the world, scaled by
 * the {@link FxSettings#volume() effects volume}.
 */
public final class FxSounds {
    private FxSounds() {}

    /** Which loop wins when two want to play: world sounds yield to the screen's. */
    public enum LoopPriority { SCREEN, WORLD }

    /** A playing loop: active while its owner keeps it alive. */
    public record Handle(BooleanSupplier alive) {
        public static final Handle NONE = new Handle(() -> false);

        public boolean active() {
            return alive.getAsBoolean();
        }
    }

    public static void play(String id, float volume) {
        play(id, volume, 1f);
    }

    /** At the player. */
    public static void play(String id, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) playAt(id, mc.player.getX(), mc.player.getY(), mc.player.getZ(), volume, pitch);
    }

    public static void playAt(String id, double x, double y, double z, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        SoundEvent sound = CasinoSounds.get(id);
        float v = volume * FxSettings.volume();
        if (mc.level == null || sound == null || v <= 0f) return;
        mc.level.playLocalSound(x, y, z, sound, CasinoSounds.sourceOf(id), v, pitch, false);
    }

    /** Starts a loop at the player, held while {@code alive} answers true. */
    public static Handle loop(String id, DoubleSupplier pitch, DoubleSupplier volume, BooleanSupplier alive,
                              LoopPriority priority) {
        play(id, (float) volume.getAsDouble(), (float) pitch.getAsDouble());
        return new Handle(alive);
    }
}
