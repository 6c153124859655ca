package dev.midator.burmaldaholic.core.anim.cards;

/** A dealer's arm motion and how long it plays, in milliseconds; {@link #NONE} is rest. */
public enum DealerGesture {
    NONE(0),
    DEAL(400),
    PAY(900),
    SWEEP(900),
    SHUFFLE(1500),
    SPIN(1000),
    WAVE_OFF(900),
    POT_PUSH(1200),
    STICK_PULL(500),
    STICK_PUSH(700);

    public final int ms;

    DealerGesture(int ms) {
        this.ms = ms;
    }

    /** The id synced to clients. */
    public byte id() {
        return (byte) ordinal();
    }

    /** The gesture of a synced id; an unknown id is {@link #NONE}. */
    public static DealerGesture byId(byte id) {
        DealerGesture[] all = values();
        return id >= 0 && id < all.length ? all[id] : NONE;
    }
}
