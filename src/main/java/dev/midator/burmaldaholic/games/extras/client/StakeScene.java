package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.ExtrasView;
import dev.midator.burmaldaholic.games.extras.present.LocalBet;
import dev.midator.burmaldaholic.games.extras.present.LocalBets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * An extras scene played with a stake from the chip rail: the bet is staged in {@link LocalBets} (kept while the
 * client stays connected), the primary sends it, and the balance holds its old number while the result plays out.
 */
abstract class StakeScene extends ExtrasSceneScreen<ExtrasView> {
    protected final LocalBet bet;
    private final ExtrasFlow flow;
    /** pressed and not answered yet; the balance held */
    private boolean waiting, held;
    /** level ms the last result arrived at; an old one counts as long played out */
    private double arrivedAt = Double.NEGATIVE_INFINITY;

    StakeScene(String game, Component title, CompoundTag state, ExtrasFlow flow) {
        super(game, title, state);
        this.flow = flow;
        bet = LocalBets.of(game, LocalBets.HAND);
    }

    /** How long a result plays out, in ms. */
    protected abstract double playMs();

    /** Why the primary is blocked besides the bet; null when nothing blocks it. */
    protected @Nullable String blockKey() {
        return null;
    }

    /** The most the staged bet can win. */
    protected abstract long winUpTo();

    /** The local effects of pressing the primary (its action is sent after). */
    void press() {}

    /** A new result arrived. */
    protected void arrived(CompoundTag result) {}

    /** The last result from the server; empty before the first. */
    protected CompoundTag result() {
        return state().getCompoundOrEmpty("result");
    }

    /** ms since the last result arrived. */
    protected double ms(float partial) {
        return MotionClock.levelMs(partial) - arrivedAt;
    }

    protected boolean playing() {
        return waiting || ms(0) < playMs();
    }

    /** The chrome's top bar shows the title and the balance. */
    @Override
    protected boolean showBanner() {
        return false;
    }

    @Override
    protected boolean showBalance() {
        return false;
    }

    @Override
    protected ExtrasView view(CompoundTag s) {
        long balance = s.getLongOr("balance", 0);
        boolean busy = playing();
        if (!busy) bet.clamp(s.getLongOr("max", 0), balance);
        return ExtrasView.chips(bet.view(s.getLongOr("min", 0), s.getLongOr("max", 0), balance, busy), busy, blockKey(), winUpTo());
    }

    @Override
    protected Flow<ExtrasView> flow() {
        return flow;
    }

    @Override
    protected BetPort betPort() {
        return ExtrasDraw.port(bet, this::maxBet, () -> state().getLongOr("balance", 0), this::local);
    }

    @Override
    public void onGate(String id, Gate g) {
        if (!g.action().equals(flow.action())) {
            super.onGate(id, g);
            return;
        }
        holdBalance(shownBalance());
        held = waiting = true;
        press();
        CompoundTag args = new CompoundTag();
        args.putLong("amount", bet.amount());
        bet.sent();
        send(flow.action(), args);
        local();
    }

    @Override
    protected void onStateChanged(CompoundTag oldState, CompoundTag newState) {
        CompoundTag r = newState.getCompoundOrEmpty("result");
        if (r.getIntOr("seq", 0) != oldState.getCompoundOrEmpty("result").getIntOr("seq", 0)) {
            waiting = false;
            arrivedAt = MotionClock.levelMs(0);
            bet.ack();
            arrived(r);
        }
    }

    @Override
    public void showError(Component message) {
        waiting = false;
        super.showError(message);
        release();
    }

    @Override
    public void tick() {
        super.tick();
        release();
    }

    /** Once the result has played out, the balance shows the server's number again. */
    private void release() {
        if (held && !playing()) {
            held = false;
            releaseBalance();
            local();
        }
    }
}
