/*
 * Draws the coin flip on the client on top of StakeScene. Two hit targets pick heads or tails by
 * sending a "side" action, and the play area shows the coin, the call toggles, the last result and
 * the recent flips from the state and result tags. While playing() is true, the face alternates
 * every 100 ms; after that, the server's face, the net result and the newest flip appear. Rolling
 * is blocked until the state holds a side.
 */
package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.ExtrasKeys;
import dev.midator.burmaldaholic.games.extras.present.ExtrasLayout;
import dev.midator.burmaldaholic.games.extras.present.ExtrasView;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The coin flip: call heads or tails, stake from the chip rail, flip. The coin spins until the server's face comes
 * up; then the net, the balance and the last flips show.
 */
final class CoinFlipScreen extends StakeScene {
    /**
     * Length of the flip; it is both the play time and the moment the newest flip joins the
     * history line.
     */
    private static final double FLIP_MS = 1600;
    private static final String SIDE = "side.";

    CoinFlipScreen(CompoundTag state) {
        super("coin", Component.translatable("gui.burmaldaholic.extras.coin.title"), state, ExtrasFlow.COIN);
    }

    private int side() {
        // -1 while no side has been called.
        return state().getIntOr("side", -1);
    }

    @Override
    protected double playMs() {
        return FLIP_MS;
    }

    @Override
    protected @Nullable String blockKey() {
        return side() < 0 ? ExtrasKeys.REASON_PICK_SIDE : null;
    }

    @Override
    protected long winUpTo() {
        // The most a flip can return is the stake paid at Payouts.COIN.
        return Payouts.pay(bet.amount(), Payouts.COIN);
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        // Ids without the side prefix are left for other handlers.
        if (!id.startsWith(SIDE)) return false;
        CompoundTag args = new CompoundTag();
        // The suffix is the side index: "side.1" sends side 1.
        args.putInt("side", Integer.parseInt(id.substring(SIDE.length())));
        // A disabled target still consumes the click but sends nothing.
        if (enabled) send("side", args);
        return true;
    }

    @Override
    protected void layoutPlay(TableGrid grid, ExtrasView v, HitMap hits) {
        ExtrasLayout.Scene sc = ExtrasLayout.coin(grid);
        // Both targets are disabled while the view is busy.
        for (int i = 0; i < 2; i++) hits.add(SIDE + i, sc.cell(14, 0, i), !v.busy());
    }

    static Component face(int face) {
        // 0 is heads; any other value is tails.
        return Component.translatable("gui.burmaldaholic.extras.coin." + (face == 0 ? "heads" : "tails"));
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, ExtrasView v, int mouseX, int mouseY, float partial) {
        ExtrasLayout.Scene sc = ExtrasLayout.coin(grid);
        Box o = sc.object(), side = sc.side();
        CompoundTag r = result();
        boolean spinning = playing();
        V2Draw.fill(g, o, 0xFF1C0E30);
        // the coin turns over every 100 ms while it flies
        int shown = spinning ? (int) (ms(partial) / 100 + 2) % 2 : r.getIntOr("face", -1);
        if (shown >= 0) V2Draw.centred(g, font, face(shown), o.inset(8), 2, 0xFFFFD640, true);
        SceneKit.caption(g, font, V2Draw.tr(ExtrasKeys.YOUR_CALL), side, side.y() + 1);
        for (int i = 0; i < 2; i++) SceneKit.toggle(g, font, sc.cell(14, 0, i), face(i), side() == i, true, mouseX, mouseY);
        // Starts below the call caption and the toggle row.
        int y = side.y() + 14 + sc.row() + 8;
        // The result line waits until the coin has landed and a result exists.
        if (!spinning && !r.isEmpty()) {
            long stake = r.getLongOr("stake", 0), net = r.getLongOr("net", 0);
            // Passes the total returned and the stake: a stake of 10 with net -10 gives 0 and 10.
            ExtrasDraw.line(g, font, ExtrasDraw.result(stake + net, stake), new Box(side.x(), y, side.w(), 12), V2Draw.netColor(net));
        }
        SceneKit.caption(g, font, V2Draw.tr(ExtrasKeys.LAST_FLIPS), side, y + 17);
        // A missing history is an empty list.
        int[] flips = state().getIntArray("flips").orElse(new int[0]);
        StringBuilder last = new StringBuilder();
        // the newest flip shows once the coin has landed
        for (int i = ms(partial) < FLIP_MS ? 1 : 0; i < flips.length; i++) last.append(face(flips[i]).getString().charAt(0)).append(' ');
        // Trimming drops the trailing space the loop leaves.
        ExtrasDraw.line(g, font, Component.literal(last.toString().trim()), new Box(side.x(), y + 30, side.w(), 12), 0xFFFFFFFF);
    }
}
