package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.client.ui.UiSprites;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.text.Numbers;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.ChipColumns;
import dev.midator.burmaldaholic.core.ui.CountingTray;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The coin-counter tray under the live panel.
 *
 * <p>It animates chips flying into per-denomination columns for the latest move the server reports;
 * {@link #accept} restarts the {@link CountingTray} only when the move's {@code seq} changes.
 *
 * <p>Reduced motion shows the settled counts at once.
 */
final class CounterTray {
    private static final int N = ChipColumns.DENOMS.length;

    /** Per-denomination chip sprites: face and side view. */
    private static final Identifier[] CHIP = new Identifier[N];
    private static final Identifier[] CHIP_SIDE = new Identifier[N];
    static {
        for (int i = 0; i < N; i++) {
            CHIP[i] = UiSprites.sprite("fx/chip_" + ChipColumns.DENOMS[i]);
            CHIP_SIDE[i] = UiSprites.sprite("fx/chip_side_" + ChipColumns.DENOMS[i]);
        }
    }

    /** Compact denomination label per column. */
    private static final String[] DENOM_LABEL = new String[N];
    static {
        for (int i = 0; i < N; i++) DENOM_LABEL[i] = CounterDraw.compact(ChipColumns.DENOMS[i]);
    }

    private static final Component IDLE = Component.translatable("gui.burmaldaholic.cashier.tray");
    private static final Component COUNTING = Component.translatable("gui.burmaldaholic.cashier.counting");

    private @Nullable CountingTray tray;
    private long startedAt = -1L;
    private boolean fromBottom;
    /** The last move's head line: verb and amount. */
    private Component head = Component.empty();
    private Component chips = Component.empty();
    /** Settled per-slot counts ({@code ×count}), or empty for a slot the move never touched. */
    private final String[] countLabel = new String[N];
    private int headColor;
    private int seq = Integer.MIN_VALUE;
    private int soundsPlayed;

    /** The last move's tray, or null before any. */
    @Nullable CountingTray current() {
        return tray;
    }

    void accept(CompoundTag state) {
        // These states leave seq untouched as well.
        if (!state.contains("balance")) return;   // no balance: leave the tray alone
        CompoundTag move = state.getCompoundOrEmpty("tray");
        int s = move.getIntOr("seq", 0);
        // Seq starts as a sentinel, so the first state only records the seq and never animates the
        // move already on record. Seq 0 (or no tray tag) never starts a move but is still stored,
        // so a later return to the earlier seq plays it again.
        if (seq != Integer.MIN_VALUE && s != seq && s != 0) start(move);
        seq = s;
    }

    /** @param move the server's tray description: {@code seq}, {@code kind}, {@code amount} and counts keyed by denomination. */
    private void start(CompoundTag move) {
        long[] counts = new long[N];
        for (int i = 0; i < N; i++) {
            // Missing or negative counts become 0. Keys are the denomination written in decimal.
            counts[i] = Math.max(0L, move.getLongOr(Integer.toString(ChipColumns.DENOMS[i]), 0L));
        }
        String kind = move.getStringOr("kind", "deposit");
        long amount = Math.max(0L, move.getLongOr("amount", 0L));

        tray = new CountingTray(counts);
        startedAt = Util.getMillis();
        soundsPlayed = 0;
        // Only deposit and credit fly up from bottomY. Every other kind, including unknown ones,
        // flies from the from box.
        fromBottom = kind.equals("deposit") || kind.equals("credit");

        String key = switch (kind) {
            case "withdraw" -> "gui.burmaldaholic.cashier.withdrawn";
            case "credit" -> "gui.burmaldaholic.cashier.credited";
            case "paid" -> "gui.burmaldaholic.cashier.paid";
            default -> "gui.burmaldaholic.cashier.deposited";
        };
        head = Component.translatable(key, Texts.number(amount));
        headColor = fromBottom ? -8323264 : -10688;
        chips = Texts.plural("unit.burmaldaholic.chip", tray.chips());
        for (int i = 0; i < N; i++) {
            countLabel[i] = counts[i] > 0 ? "\u00d7" + Numbers.format(counts[i]) : "";
        }
    }

    /** Whether an animation is still in flight. */
    boolean counting() {
        return tray != null && Util.getMillis() - startedAt < tray.flightsDoneMs() && !FxSettings.reduceMotion();
    }

    /** Jumps a running animation to its settled state; false if none is running. */
    boolean skip() {
        if (!counting()) return false;
        // Backdating the start makes the age equal flightsDoneMs on the next frame. Marking every
        // flight as sounded keeps the landing sound from firing for skipped chips.
        startedAt = Util.getMillis() - tray.flightsDoneMs();
        soundsPlayed = tray.flights();
        return true;
    }

    /**
     * Paint the tray.
     *
     * @param body    the tray's body
     * @param from    screen-space origin of flights for moves that don't start from the bottom
     * @param bottomY screen-space y that bottom-origin flights start from
     */
    void render(GuiGraphicsExtractor g, Font font, Box body, Box from, int bottomY) {
        if (body.isEmpty()) return;
        CasinoUi.inset(g, body.x(), body.y(), body.w(), body.h());

        CountingTray t = tray;
        long age = t == null ? 0 : Util.getMillis() - startedAt;
        boolean reduced = FxSettings.reduceMotion();
        // Under reduced motion the age is forced to at least flightsDoneMs, so every disc draws
        // landed and counting is false.
        if (t != null && reduced) age = Math.max(age, t.flightsDoneMs());
        boolean counting = t != null && age < t.flightsDoneMs();

        // Head line: idle label, counting label, or the move summary with its chip count.
        Box head0 = new Box(body.x() + 4, body.y() + 2, body.w() - 8, 10);
        if (t == null) {
            V2Draw.left(g, font, IDLE, head0, 0, 1, -4149028, false);
        } else {
            Component line = counting ? COUNTING
                    : Component.empty().append(this.head).append(" \u00b7 ").append(chips);
            V2Draw.left(g, font, line, head0, 0, 1, counting ? -725768 : headColor, false);
        }

        // The 16 px floor can make the group wider than the body. The centring offset then goes
        // negative and the group overflows both sides. With w=108 and N=5: colW=20 and offset 4.
        int colW = Math.max(16, (body.w() - 8) / N);
        int colsX = body.x() + (body.w() - colW * N) / 2;             // centred group
        int floor = body.bottom() - 12;                               // room for the slot labels

        for (int k = 0; k < N; k++) {
            // k=0, the leftmost column, shows the last denomination.
            int di = N - 1 - k;                                       // columns in reverse denomination order
            int cx = colsX + k * colW + colW / 2;
            int half = Math.min(10, colW / 2 - 1);
            g.fill(cx - half, body.y() + 14, cx + half, floor + 1, 0x40000000);   // recessed slot
            g.fill(cx - half, floor + 1, cx + half, floor + 2, 0x30FFFFFF);       // slot floor line

            if (t != null && t.count(di) > 0) {
                int landed = 0;
                for (int j = 0; j < t.discs(di); j++) {
                    double p = t.flight(di, j, age);
                    int topY = CountingTray.discY(floor, j);
                    if (p >= 1.0) {
                        CasinoUi.sprite(g, CHIP_SIDE[di], cx - 6, topY, 12, 3);
                        landed++;
                    } else if (p < 0.0) {
                        continue;                                     // not airborne yet
                    } else {
                        double e = Ease.OUT_CUBIC.apply(p);
                        double fx = fromBottom ? cx : from.cx();
                        double fy = fromBottom ? bottomY : from.cy();
                        double px = fx + (cx - fx) * e;
                        // Subtracting 80·e·(1−e) lifts the path. The lift peaks at e=0.5, 20 px
                        // above the straight line, and is 0 at both ends.
                        double py = fy + (topY - 5 - fy) * e - 80 * e * (1 - e);  // arcs onto the disc's slot
                        CasinoUi.sprite(g, CHIP[di], (int) Math.round(px) - 4, (int) Math.round(py), 8, 8);
                    }
                }
                // Cap a fully landed stack with a face-up chip.
                if (landed > 0 && landed == t.discs(di)) {
                    CasinoUi.sprite(g, CHIP[di], cx - 4, CountingTray.discY(floor, landed - 1) - 5, 8, 8);
                }
                // Label: the denomination while counting, then the settled count.
                String label = counting ? DENOM_LABEL[di] : countLabel[di];
                V2Draw.centred(g, font, Texts.raw(label),
                        new Box(cx - colW / 2, floor + 2, colW, 9), 1,
                        !counting && t.count(di) > t.discs(di) ? -10688 : -725768, false);
            } else {
                V2Draw.centred(g, font, Texts.raw(DENOM_LABEL[di]),
                        new Box(cx - colW / 2, floor + 2, colW, 9), 1, -4149028, false);
            }
        }

        // One sound per newly landed chip, derived from the clock each frame.
        if (t != null && !reduced && counting) {
            // The sound is keyed to the landed total, so several landings in one frame give a
            // single sound. Pitch rises 0.05 per landed chip, capped at 1.4 after 8.
            int landedAll = t.landed(age);
            if (landedAll > soundsPlayed) {
                soundsPlayed = landedAll;
                FxSounds.play("chip_stack", 0.6f, 1.0f + 0.05f * Math.min(8, landedAll));
            }
        }
    }
}
