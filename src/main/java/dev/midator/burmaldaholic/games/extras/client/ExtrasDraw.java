package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.BetGates;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.extras.present.LocalBet;

import java.util.function.LongSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** What the extras' screens draw alike: a line of a side column, a play's result; and the local bet's port. */
final class ExtrasDraw {
    private ExtrasDraw() {}

    static void line(GuiGraphicsExtractor g, Font font, Component text, Box b, int color) {
        V2Draw.left(g, font, text, b, 0, 1, color, true);
    }

    /** A play's result: what it paid and the net, part of the stake back, or the stake lost. */
    static Component result(long paid, long stake) {
        if (paid <= 0) return V2Draw.tr("gui.burmaldaholic.extras.no_win", Texts.chips(stake));
        return V2Draw.tr(paid >= stake ? "gui.burmaldaholic.extras.won" : "gui.burmaldaholic.extras.returned",
                Texts.chips(paid), V2Draw.net(paid - stake));
    }

    /** The chip rail and tools on a bet staged locally; {@code changed} repaints. */
    static BetPort port(LocalBet bet, LongSupplier max, LongSupplier balance, Runnable changed) {
        return new BetPort() {
            @Override public void add(long denom) {
                bet.add(denom, max.getAsLong(), balance.getAsLong());
                changed.run();
            }

            @Override public void tool(String id) {
                switch (id) {
                    case BetGates.UNDO -> bet.undo();
                    case BetGates.CLEAR -> bet.clear();
                    case BetGates.REBET -> bet.rebet(max.getAsLong(), balance.getAsLong());
                    case BetGates.DOUBLE -> bet.dbl(max.getAsLong(), balance.getAsLong());
                    default -> {}
                }
                changed.run();
            }
        };
    }
}
