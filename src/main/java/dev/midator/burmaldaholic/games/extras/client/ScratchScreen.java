/*
 * Shows a scratch card from the server state. The card compound holds the cell values (negative
 * while unscratched, otherwise a prize index), the won prize, the done flag, the paid amount and
 * the kind. view() turns the state into the flow's view, and layoutPlay makes a target of each
 * unscratched cell while the card is playable. A press sends that cell's index as a scratch
 * action. The side column lists the prizes of the kind picked in the state, highest first.
 */
package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.present.ExtrasKeys;
import dev.midator.burmaldaholic.games.extras.present.ExtrasLayout;
import dev.midator.burmaldaholic.games.extras.present.ScratchFlow;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Scratch cards: pick the basic or the gold card, buy one, draw it ({@code new}), then scratch its nine cells one by
 * one or all at once. Three equal prizes win that prize, paid to the balance when the last cell is scratched.
 */
final class ScratchScreen extends ExtrasSceneScreen<ScratchFlow.View> {
    /**
     * Prefix of the cell target ids, followed by the cell's index into the card's cells.
     */
    private static final String CELL = "cell.";

    ScratchScreen(CompoundTag state) {
        super("scratch", Component.translatable("gui.burmaldaholic.extras.scratch.title"), state);
    }

    private CompoundTag card() {
        // An empty compound when no card has been drawn.
        return state().getCompoundOrEmpty("card");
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
    protected ScratchFlow.View view(CompoundTag s) {
        CompoundTag card = s.getCompoundOrEmpty("card");
        // A card is playable only when present and marked not done; a card without the done flag
        // counts as done. Kind 1 is the gold card.
        return new ScratchFlow.View(!card.isEmpty() && !card.getBooleanOr("done", true), false, s.getIntOr("fresh", 0),
                s.getLongOr("price", 0), s.getBooleanOr("can_buy", false), shownBalance(), s.getIntOr("kind", 0) == 1);
    }

    @Override
    protected Flow<ScratchFlow.View> flow() {
        return ScratchFlow.INSTANCE;
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        if (!id.startsWith(CELL)) return false;
        CompoundTag args = new CompoundTag();
        args.putInt("cell", Integer.parseInt(id.substring(CELL.length())));
        // A press on a disabled cell is consumed without sending.
        if (enabled) send("scratch", args);
        return true;
    }

    private static Box cell(Box o, int i) {
        // Cells form a 3 × 3 grid, 2 pixels apart, with 8 pixels at the sides, 30 at the top and
        // 10 at the bottom. With a width of 100, each column is 28 wide, and cell 4 starts 36
        // pixels in.
        int w = (o.w() - 16) / 3, h = (o.h() - 40) / 3;
        return new Box(o.x() + 8 + i % 3 * w, o.y() + 30 + i / 3 * h, w - 2, h - 2);
    }

    @Override
    protected void layoutPlay(TableGrid grid, ScratchFlow.View v, HitMap hits) {
        Box o = ExtrasLayout.scratch(grid).object();
        int[] cells = card().getIntArray("cells").orElse(new int[0]);
        // Only unscratched cells of a playable card take presses.
        for (int i = 0; i < cells.length; i++) hits.add(CELL + i, cell(o, i), v.playable() && cells[i] < 0);
    }

    /** What a prize of the card's kind pays. */
    private static long prize(int kind, int prize) {
        // A prize pays the kind's price times the prize's multiple.
        return Payouts.SCRATCH_PRICE[kind] * Payouts.SCRATCH_PRIZE[kind][prize];
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, ScratchFlow.View v, int mouseX, int mouseY, float partial) {
        ExtrasLayout.Scene sc = ExtrasLayout.scratch(grid);
        Box o = sc.object(), side = sc.side();
        CompoundTag card = card();
        // A drawn card's own kind wins over the kind picked in the state, so the card keeps its
        // look if the choice changes.
        int kind = card.isEmpty() ? state().getIntOr("kind", 0) : card.getIntOr("kind", 0);
        V2Draw.fill(g, o, kind == 1 ? 0xFF5A4210 : 0xFF30204A);
        V2Draw.centred(g, font, V2Draw.tr(ExtrasKeys.TICKET, V2Draw.tr(kind == 1 ? ExtrasKeys.KIND_GOLD : ExtrasKeys.KIND_BASIC)),
                new Box(o.x(), o.y() + 4, o.w(), 12), 1, 0xFFFFD640, true);
        int[] cells = card.getIntArray("cells").orElse(new int[0]);
        int won = card.getIntOr("prize", -1);
        for (int i = 0; i < cells.length; i++) {
            Box b = cell(o, i);
            V2Draw.fill(g, b, cells[i] < 0 ? 0xFF8A8A96 : 0xFF1C0E30);
            // Scratched cells show their prize. Cells equal to the won prize are highlighted; with
            // no prize (-1), none are.
            V2Draw.centred(g, font, cells[i] < 0 ? Component.literal("?") : Texts.number(prize(kind, cells[i])), b, 1,
                    cells[i] >= 0 && cells[i] == won ? 0xFFFFD640 : 0xFFFFFFFF, false);
        }
        if (card.getBooleanOr("done", false)) {
            // The result compares what the card paid with its kind's price.
            long price = Payouts.SCRATCH_PRICE[kind], paid = card.getLongOr("paid", 0);
            V2Draw.centred(g, font, ExtrasDraw.result(paid, price), new Box(o.x(), o.bottom() - 10, o.w(), 10), 1,
                    V2Draw.netColor(paid - price), true);
        }
        // The prize list follows the picked kind, not the drawn card's kind.
        int shownKind = state().getIntOr("kind", 0);
        SceneKit.caption(g, font, V2Draw.tr(ExtrasKeys.PRIZES), side, side.y() + 1);
        // Walks the prize indices from last to first, so the last index heads the list at row 0.
        for (int p = Payouts.SCRATCH_PRIZE[shownKind].length - 1, i = 0; p >= 0; p--, i++)
            ExtrasDraw.line(g, font, V2Draw.tr("gui.burmaldaholic.extras.scratch.prize", Texts.chips(prize(shownKind, p))),
                    sc.row(14, i), 0xFFFFFFFF);
    }
}
