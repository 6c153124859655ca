package dev.midator.burmaldaholic.client.table.fx.dice;

import dev.midator.burmaldaholic.client.fx.motion.SoundCursor;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.SoundMixer;

/** Dice sounds over the generic {@link SoundCursor}: maps each motion event of a
 *  dice score to a sound id, volume and pitch ({@link #voice}), either flat (GUI)
 *  or positioned in the world. */
public final class DiceAudio {

    public static final double LATE_MS = 120.0;

    private final SoundCursor cursor;
    private final SoundCursor.Voicing voicing;
    private double volume = 1D;
    private double wx;
    private double wy;
    private double wz;
    /** World-anchored positional cues instead of flat GUI ones. */
    private boolean positional;

    private DiceAudio(boolean positional) {
        // "dice_settle" here must match the id voice() sets for kind 9, or that sound loses this
        // mixer treatment.
        SoundMixer mixer = new SoundMixer(30D, 0.1F, 10);
        mixer.always("dice_settle");
        this.cursor = new SoundCursor(mixer);
        this.positional = positional;
        // bind once instead of creating a method reference on every advance
        this.voicing = this::voice;
    }

    public static DiceAudio gui() {
        return new DiceAudio(false);
    }

    public static DiceAudio world() {
        DiceAudio audio = new DiceAudio(true);
        // World cues start at 0.7 gain until volume() overrides it; a full-strength bounce then
        // plays at 0.9 * 0.7 = 0.63.
        audio.volume = 0.7D;
        return audio;
    }

    /** The cursor for one score, tolerating events up to 120ms late. */
    public static EventCursor cursor(MotionEvent[] events) {
        return new EventCursor(events, LATE_MS);
    }

    /** Re-anchor the positional cue. */
    public DiceAudio at(double x, double y, double z) {
        this.wx = x;
        this.wy = y;
        this.wz = z;
        return this;
    }

    public DiceAudio volume(double v) {
        this.volume = v;
        return this;
    }

    public void muted(boolean muted) {
        this.cursor.muted(muted);
    }

    public int advance(EventCursor events, double nowMs, double offsetMs,
                       EventCursor.Listener visual) {
        // Cues are only collected during advance; flush after it, so every event due by nowMs is
        // handled in this call.
        this.cursor.advance(events, nowMs, offsetMs, this.voicing, visual);
        return this.cursor.flush();
    }

    /** Sets the cue for one event; returns false for events that make no sound. */
    boolean voice(MotionEvent event, SoundCursor.Cue cue) {
        float strength = event.strength();
        float gain = (float)this.volume;
        String id;
        float vol, pitch;
        switch (event.kind()) {
            case 0 -> {
                id = "dice_cup";
                vol = strength;
                // aux 0..3 gives pitch 1.6..1.9; Java's % keeps the sign, so aux -1 gives 1.5.
                pitch = 1.6F + 0.1F * (event.aux() % 4);
            }
            case 1 -> {
                // Only the obj 0 throw event makes a sound; every other die's throw is silent.
                if (event.obj() != 0)
                    return false;
                id = "dice_throw";
                vol = 0.5F;
                pitch = 1.3F;
            }
            case 2 -> {
                id = "dice_bounce";
                // Strength 0..1 maps to volume 0.25..0.9.
                vol = 0.25F + 0.65F * strength;
                // later bounces (aux) sound lower
                pitch = (event.obj() == 0 ? 1.15F : 1.25F) - 0.04F * (event.aux() - 1);
            }
            case 3 -> {
                id = "dice_wall";
                vol = 0.4F + 0.5F * strength;
                pitch = 1.5F;
            }
            case 4 -> {
                id = "dice_wall"; // the wall sound, brighter
                vol = 0.4F + 0.5F * strength;
                pitch = 1.7F;
            }
            case 5 -> {
                id = "dice_clack";
                vol = 0.6F;
                pitch = 1.8F;
            }
            case 6 -> {
                id = "dice_tip";
                // Volume is 0.9 up to aux 1, then falls by a quarter per step: aux 2 gives 0.675,
                // aux 3 gives about 0.506.
                vol = (float)(0.9D * Math.pow(0.75D, Math.max(0, event.aux() - 1)));
                pitch = 1.45F + 0.1F * event.aux();
            }
            case 7 -> {
                id = "dice_teeter";
                vol = 1F;
                pitch = 1.9F;
            }
            case 9 -> {
                id = "dice_settle";
                vol = 1F;
                pitch = event.obj() == 0 ? 1.4F : 1.5F;
            }
            // Kind 8 and every unlisted kind stay silent.
            default -> {
                return false;
            }
        }
        // Until at() is called, the anchor is 0, 0, 0.
        if (this.positional)
            cue.at(id, vol * gain, pitch, this.wx, this.wy, this.wz);
        else
            cue.set(id, vol * gain, pitch);
        return true;
    }

}
