package dev.midator.burmaldaholic.games.extras.client.pvp.coin;

import dev.midator.burmaldaholic.client.pvp.kit.PvpFrame;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.extras.client.pvp.ExtrasPvpScreens;
import dev.midator.burmaldaholic.games.extras.client.pvp.PvpMatchScreen;
import dev.midator.burmaldaholic.games.extras.pvp.coin.CoinDuelMode;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** The coin duel's client side: the duel's screen, opened for a coin match. */
public final class CoinDuelClient {
    private CoinDuelClient() {}

    public static void register() {
        ExtrasPvpScreens.add("coin", DuelScreen::new);
    }

    /** Both calls either side, the coin turning over in the air, then the face it lands on and whose call it was. */
    static final class DuelScreen extends PvpMatchScreen {
        DuelScreen(CompoundTag state) {
            super(state);
        }

        @Override
        protected double revealMs() {
            return CoinDuelMode.FLIP_MS;
        }

        /** The side seat {@code seat} called: the challenger's call, or the other side. */
        private String call(int seat) {
            String call = show().getStringOr("call", CoinDuelMode.HEADS);
            return seat == 0 ? call : call.equals(CoinDuelMode.HEADS) ? CoinDuelMode.TAILS : CoinDuelMode.HEADS;
        }

        @Override
        protected void play(GuiGraphicsExtractor g, PvpFrame.Layout l, double t) {
            Box panel = new Box(l.panelLeft(), l.panelTop(), 400, PvpFrame.CONTENT_H);
            String face = show().getStringOr("face", CoinDuelMode.HEADS);
            boolean landed = t >= revealMs();
            for (int seat = 0; seat < 2; seat++) {
                int side = seat == me() ? 0 : 1;
                Box col = new Box(panel.x() + (side == 0 ? 8 : panel.w() - 128), panel.y() + 60, 120, 70);
                boolean won = landed && call(seat).equals(face);
                V2Draw.pill(g, col, 0xFF22122F, won ? 0xFFFFD640 : 0xFF783CBE);
                V2Draw.centred(g, font, name(seat), new Box(col.x(), col.y() + 8, col.w(), 12), 1, 0xFFF4ECF8, true);
                V2Draw.centred(g, font, Component.translatable("gui.burmaldaholic.pvp.coin.calls",
                        side(call(seat))), new Box(col.x(), col.y() + 36, col.w(), 12), 1, 0xFFFFD640, true);
            }
            // The coin: before the start it waits, in the air it shows each face in turn and hops, then it lands.
            String shown = t < 0 ? null : landed ? face : ((int) (t / 90) % 2 == 0 ? CoinDuelMode.HEADS : CoinDuelMode.TAILS);
            int hop = landed || t < 0 ? 0 : (int) Math.round(40 * Math.sin(Math.PI * t / revealMs()));
            Box coin = Box.centredAt(panel.cx(), panel.cy() - hop, 56, 56);
            V2Draw.pill(g, coin, 0xFFB07010, 0xFFFFD640);
            V2Draw.centred(g, font, shown == null ? Component.translatable("gui.burmaldaholic.pvp.coin.ready") : side(shown),
                    coin, 1, 0xFF2A1A08, false);
        }

        private static Component side(String side) {
            return Component.translatable("gui.burmaldaholic.pvp.coin." + side);
        }
    }
}
