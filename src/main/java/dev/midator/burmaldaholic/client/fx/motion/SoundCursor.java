package dev.midator.burmaldaholic.client.fx.motion;

import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor;
import dev.midator.burmaldaholic.core.anim.motion.EventCursor.Listener;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.SoundMixer;

/** Cursor advance plus one owned SoundMixer. The consumer supplies the voicing lambda: MotionEvent in, fill the Cue, return true to voice it. Offered cues are played through FxSounds on flush. */
public final class SoundCursor implements EventCursor.Listener {
    /** One request - mutable, reused per event. */
    public static final class Cue {
        public String id;
        public float volume, pitch;
        public boolean positional;
        public double x, y, z;

        public Cue set(String id, float volume, float pitch) {
            this.id = id;
            this.volume = volume;
            this.pitch = pitch;
            // Cleared so that a cue reused after a positional event is not voiced at stale
            // coordinates.
            positional = false;
            return this;
        }

        public Cue at(String id, float volume, float pitch, double x, double y, double z) {
            set(id, volume, pitch);
            positional = true;
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }

    @FunctionalInterface
    public interface Voicing {
        /** Fill cue with a non-null id and return true to voice the event; false = silence. */
        boolean voice(MotionEvent e, Cue cue);
    }

    private final SoundMixer mixer;
    /**
     * One Cue serves every event, and the next event overwrites it. A voicing must copy anything
     * it wants to keep.
     */
    private final Cue cue = new Cue();
    /**
     * Held in a field so every flush hands the mixer the same Voice.
     */
    private final SoundMixer.Voice out = SoundCursor::emit;
    private Voicing voicing;
    private Listener visual;
    private double offsetMs;
    private boolean muted;

    public SoundCursor() {
        this(new SoundMixer());
    }

    public SoundCursor(SoundMixer mixer) {
        this.mixer = mixer;
    }

    public SoundMixer mixer() {
        return mixer;
    }

    public void crowd(int objectsInFlight, int leadObj) {
        mixer.crowd(objectsInFlight, leadObj);
    }

    /** While muted no cue is offered; visual listeners still fire. */
    public void muted(boolean muted) {
        this.muted = muted;
    }

    /** Advance the cursor and route each event: visual fires first, then the sound decision. offsetMs is added to each event's time before it is offered to the mixer. */
    public void advance(EventCursor cursor, double nowMs, double offsetMs, Voicing voicing, Listener visual) {
        this.voicing = voicing;
        this.visual = visual;
        this.offsetMs = offsetMs;
        cursor.advance(nowMs, this);
        // Cleared after the pass, so a fire outside advance calls no visual and voices nothing.
        // offsetMs keeps its value from the last advance.
        this.voicing = null;
        this.visual = null;
    }

    @Override
    public void fire(MotionEvent e, boolean silent) {
        if (visual != null)
            visual.fire(e, silent);
        // The visual listener has already fired above, so silent events and the muted state only
        // suppress sound.
        if (silent || muted || voicing == null) return;
        // Reset so that a voicing which returns true without setting an id is dropped, instead of
        // replaying the previous event's id.
        cue.id = null;
        if (voicing.voice(e, cue) && cue.id != null) {
            // Example: with an offsetMs of 100, an event at 250 ms is offered at 350 ms.
            double t = offsetMs + e.tMs();
            if (cue.positional) mixer.offerAt(cue.id, cue.volume, cue.pitch, e.obj(), t, cue.x, cue.y, cue.z);
            else mixer.offer(cue.id, cue.volume, cue.pitch, e.obj(), t);
        }
    }

    /** Flush the mixer's offered cues, after advance. */
    public int flush() {
        return mixer.flush(out);
    }

    private static void emit(String id, float volume, float pitch, int obj, boolean positional, double x, double y, double z) {
        if (positional) FxSounds.playAt(id, x, y, z, volume, pitch);
        else FxSounds.play(id, volume, pitch);
    }
}
