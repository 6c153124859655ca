/*
 * Maps PvP mode names to the screens that show them, and routes every PvP state the server sends
 * to the right screen. `register` fills the map with the scratch and dice screens and installs the
 * payload receiver; other modes join through `add`. `accept` hands a state to the open screen of
 * the same match id. Otherwise it closes any invite prompt for that id, and opens the mode's
 * screen only when the phase is "playing". A mode added after a payload has arrived gets no screen
 * for that payload.
 */
package dev.midator.burmaldaholic.games.extras.client.pvp;

import dev.midator.burmaldaholic.client.pvp.kit.PvpFrame;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.extras.client.DiceDuelScreen;
import dev.midator.burmaldaholic.games.extras.client.DuelInviteScreen;
import dev.midator.burmaldaholic.games.extras.net.PvpStatePayload;
import dev.midator.burmaldaholic.games.extras.pvp.scratch.ScratchShowdownMode;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The extras' PvP screens: one per mode, opened when a match of it starts; the match's later states go
 * to its open screen, and an invite prompt closes once its match has started or was called off.
 */
public final class ExtrasPvpScreens {
    /**
     * Keyed by the state's "mode" string; adding an existing key replaces its earlier factory.
     */
    private static final Map<String, Function<CompoundTag, Screen>> SCREENS = new HashMap<>();

    private ExtrasPvpScreens() {}

    /** The screen a match of {@code mode} opens. */
    public static void add(String mode, Function<CompoundTag, Screen> screen) {
        SCREENS.put(mode, screen);
    }

    public static void register() {
        add("scratch", ScratchShowdownScreen::new);
        add("dice", DiceDuelScreen::new);
        // Each received payload's state goes to `accept` together with the client it arrived on.
        ClientPlayNetworking.registerGlobalReceiver(PvpStatePayload.TYPE, (payload, context) ->
                accept(context.client(), payload.state()));
    }

    /** A match's state: to its open screen, or a new screen when it has just started. */
    static void accept(Minecraft mc, CompoundTag state) {
        Screen current = mc.gui.screen();
        int id = state.getIntOr("id", -1);
        if (current instanceof PvpMatchScreen open && open.matchId() == id) {
            open.accept(state);
            return;
        }
        // The invite for this match closes whatever the phase, so a called-off match (any phase
        // but "playing") leaves no screen open.
        if (current instanceof DuelInviteScreen invite && invite.matchId() == id) mc.gui.setScreen(null);
        var screen = SCREENS.get(state.getStringOr("mode", ""));
        // An unknown mode or any other phase opens nothing; a "playing" state for a different
        // match replaces whatever screen is open.
        if (screen != null && state.getStringOr("phase", "").equals("playing")) mc.gui.setScreen(screen.apply(state));
    }

    /** Both cards side by side, scratched a cell at a time at the same pace; the running totals beneath. */
    static final class ScratchShowdownScreen extends PvpMatchScreen {
        ScratchShowdownScreen(CompoundTag state) {
            super(state);
        }

        @Override
        protected double revealMs() {
            // The winner shows once every cell has opened, one after another, `CELLS` × `CELL_MS`
            // in all.
            return ScratchShowdownMode.CELLS * ScratchShowdownMode.CELL_MS;
        }

        @Override
        protected void play(GuiGraphicsExtractor g, PvpFrame.Layout l, double t) {
            // Holds both seats' cells, seat 0's first `CELLS` values and then seat 1's; a missing
            // array gives an empty one, and the loop below then draws no cards.
            int[] cells = show().getIntArray("cells").orElse(new int[0]);
            boolean gold = show().getStringOr("kind", "").equals(ScratchShowdownMode.GOLD);
            // Counts the cells open at `t`: at 2.5 × `CELL_MS` it is 2, a time before the start
            // clamps to 0, and a time past the end clamps to `CELLS`.
            int open = (int) Math.max(0, Math.min(ScratchShowdownMode.CELLS, Math.floor(t / ScratchShowdownMode.CELL_MS)));
            for (int seat = 0; seat < 2 && cells.length >= ScratchShowdownMode.CELLS * 2; seat++) {
                // This player's card always sits on the left (+20) and the opponent's on the right
                // (+220).
                int side = seat == me() ? 0 : 1;
                Box card = new Box(l.panelLeft() + (side == 0 ? 20 : 220), l.panelTop() + 20, 160, 150);
                V2Draw.pill(g, card, gold ? 0xFF3A2A0A : 0xFF22122F, gold ? 0xFFFFD640 : 0xFF783CBE);
                V2Draw.centred(g, font, name(seat), new Box(card.x(), card.y() + 4, card.w(), 12), 1, 0xFFF4ECF8, true);
                long total = 0;
                for (int i = 0; i < ScratchShowdownMode.CELLS; i++) {
                    // Lays out a three-column grid, column `i % 3` and row `i / 3`, 46 and 34 px
                    // apart; for example cell 4 is the middle one.
                    Box cell = new Box(card.x() + 14 + (i % 3) * 46, card.y() + 20 + (i / 3) * 34, 40, 28);
                    boolean shown = i < open;
                    int v = cells[seat * ScratchShowdownMode.CELLS + i];
                    // Only opened cells count, so the total climbs as the card is scratched.
                    if (shown) total += v;
                    V2Draw.fill(g, cell, shown ? 0xFF180A28 : 0xFF8A8A96);
                    V2Draw.centred(g, font, shown ? Texts.number(v) : Component.literal("?"), cell, 1,
                            shown ? 0xFFFFD640 : 0xFF3A3A44, shown);
                }
                V2Draw.centred(g, font, Component.translatable("gui.burmaldaholic.pvp.scratch.total", Texts.number(total)),
                        new Box(card.x(), card.bottom() - 18, card.w(), 12), 1, 0xFFFFD640, true);
            }
        }
    }
}
