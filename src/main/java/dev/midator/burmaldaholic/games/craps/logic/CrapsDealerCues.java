package dev.midator.burmaldaholic.games.craps.logic;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.client.dealer.DealerCues;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import org.jspecify.annotations.Nullable;

/** The craps dealer act: the stick drags the dice and returns them. */
public final class CrapsDealerCues {
    /** Stick pull at roll-start + this many ticks. */
    public static final int PULL = 40;
    /** Sweep or payout at roll-start + this many ticks. */
    public static final int SETTLE = 50;
    /** Stick push back at roll-start + this many ticks. */
    public static final int PUSH = 70;

    private CrapsDealerCues() {}

    /** One cue for the roll whose {@link CrapsSync#rollTime()} is current (null when none). */
    public static DealerCueSource.@Nullable Cue cue(@Nullable CrapsSync s, long gameTime, float partialTick) {
        // Before the first roll there is nothing to cue.
        if (s == null || s.rolls() <= 0) return null;
        // With a roll at tick 1000, the pull is at 1040, the sweep or pay at 1050, and the push at
        // 1070.
        long t = s.rollTime();
        // Pull and push always; SWEEP or PAY by result.
        return DealerCues.at(gameTime, partialTick)
                .add(t + PULL, DealerGesture.STICK_PULL, 0f)
                .add(t + SETTLE, loss(s.event()) ? DealerGesture.SWEEP : DealerGesture.PAY, 0f)
                .add(t + PUSH, DealerGesture.STICK_PUSH, 0f).cue();
    }

    /** Does this roll's result take the chips (craps or seven-out) — the sweep, not the payout? */
    public static boolean loss(int event) {
        // The event is matched by ordinal, so reordering RollEvent.Kind changes which results
        // sweep.
        return event == RollEvent.Kind.CRAPS.ordinal() || event == RollEvent.Kind.SEVEN_OUT.ordinal();
    }
}
