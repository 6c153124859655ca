package dev.midator.burmaldaholic.games.extras.client.pvp;

import dev.midator.burmaldaholic.client.ClientCasinoState;
import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.pvp.kit.PvpFrame;
import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.pvp.PvpService;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * A PvP match on screen, in the PvP frame: the mode's play in the content panel, animated from the
 * match's start tick so both players see the same moment; the bars name the mode and the opponent; the
 * dock tells the pot, and the result once the play has shown it; Leave closes the screen (the match
 * plays out and pays all the same).
 */
public abstract class PvpMatchScreen extends Screen {
    private static final int LEAVE_W = 72;

    protected CompoundTag state;
    private PvpFrame.Layout layout = PvpFrame.layout(640, 360);
    private Box leave = Box.EMPTY;
    private boolean told;

    protected PvpMatchScreen(CompoundTag state) {
        super(PvpService.modeName(state.getStringOr("mode", "")));
        this.state = state;
    }

    public int matchId() {
        return state.getIntOr("id", -1);
    }

    /** A new state of this match (its settlement). */
    public void accept(CompoundTag next) {
        state = next;
    }

    /** The mode's play in the content panel at {@code t} ms into the match. */
    protected abstract void play(GuiGraphicsExtractor g, PvpFrame.Layout l, double t);

    /** When the play has shown who won. */
    protected abstract double revealMs();

    protected int me() {
        return Math.max(0, state.getIntOr("me", 0));
    }

    protected CompoundTag show() {
        return state.getCompoundOrEmpty("show");
    }

    /** Seat {@code seat}'s name. */
    protected Component name(int seat) {
        var names = state.getListOrEmpty("names");
        return seat < names.size() ? Component.translatable(names.get(seat).asString().orElse("")) : Component.empty();
    }

    private double t(float partial) {
        return MotionClock.msSince(state.getLongOr("start", 0), partial);
    }

    @Override
    protected void init() {
        layout = PvpFrame.layout(width, height);
        leave = new Box(PvpFrame.row(layout, new int[]{LEAVE_W}, 4)[0], layout.dockY(), LEAVE_W, 20);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        boolean grudge = state.getBooleanOr("grudge", false);
        double t = t(partial);
        PvpFrame.background(g, layout, grudge);
        PvpFrame.bars(g, font, layout, title, Component.translatable("gui.burmaldaholic.pvp.vs", name(1 - me())),
                ClientCasinoState.shownBalance(), grudge);
        play(g, layout, t);
        boolean shown = t >= revealMs();
        if (shown && !told) {
            told = true;
            revealed(state.getIntOr("winner", -1));
        }
        PvpFrame.status(g, font, layout, shown ? result() : Component.translatable("gui.burmaldaholic.pvp.playing"),
                Component.translatable("gui.burmaldaholic.pvp.pot", Texts.chips(state.getLongOr("pot", 0))), leave.x());
        V2Button.draw(g, font, leave, Component.translatable("gui.burmaldaholic.pvp.leave"), V2Button.keyName("escape"),
                V2Sprites.ButtonStyle.NORMAL, true, leave.contains(mouseX, mouseY), false, false);
    }

    /** The play has shown the winner (or a tie): its sound. */
    protected void revealed(int winner) {
        FxSounds.play(winner == me() ? "pvp_victory" : winner < 0 ? "push" : "lose", 0.8f, 1.0f);
    }

    /** Who won, and what this player came out with once it is paid. */
    private Component result() {
        int winner = state.getIntOr("winner", -1);
        Component who = winner < 0 ? Component.translatable("gui.burmaldaholic.pvp.result.tie")
                : winner == me() ? Component.translatable("gui.burmaldaholic.pvp.result.win")
                : Component.translatable("gui.burmaldaholic.pvp.result.lose", name(winner));
        return state.contains("net") ? Component.translatable("gui.burmaldaholic.pvp.result.paid", who,
                V2Draw.net(state.getLongOr("net", 0))) : who;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (leave.contains(event.x(), event.y())) {
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
