package dev.midator.burmaldaholic.client.table;

import dev.midator.burmaldaholic.client.ClientCasinoState;
import dev.midator.burmaldaholic.client.anim.SmoothClock;
import dev.midator.burmaldaholic.client.board.BoardKit;
import dev.midator.burmaldaholic.client.ui.CasinoTheme;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.client.ui.ScreenEntrance;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.table.TablePayloads;
import dev.midator.burmaldaholic.core.ui.UiLayout;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * A casino table's screen, over the table menu. It asks the table for its state when it opens,
 * receives the player's state ({@link TablePayloads.State}) and refusals ({@link TablePayloads.Error}),
 * and sends actions back ({@link TablePayloads.Action}). The common state fields (balance, limits,
 * seats) are read here; a game reads its own from {@link #state()} in {@link #onStateChanged}.
 */
public abstract class CasinoTableScreen extends AbstractContainerScreen<CasinoTableMenu> {
    /** How long a refusal stays on screen, in ms. */
    protected static final long ERROR_MS = 3000L;

    private static boolean registered;

    private CompoundTag state = new CompoundTag();
    private final int[] fitMemo = new int[3];
    private final ScreenEntrance entrance = new ScreenEntrance();
    /** Viewport pixels per GUI pixel, from {@link #applyFit}. */
    protected float fit = 1f;
    private boolean asked;
    private @Nullable Component error;
    private long errorAt;

    protected CasinoTableScreen(CasinoTableMenu menu, Inventory inventory, Component title, int w, int h) {
        super(menu, inventory, title);
        this.imageWidth = w;
        this.imageHeight = h;
    }

    /** The table channels' receivers and the client state the table screens read. Idempotent. */
    public static void register() {
        if (registered) return;
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(TablePayloads.State.TYPE, (payload, context) -> {
            CasinoTableScreen open = open(context.client(), payload.pos());
            if (open != null) open.acceptState(payload.state());
        });
        ClientPlayNetworking.registerGlobalReceiver(TablePayloads.Error.TYPE, (payload, context) -> {
            CasinoTableScreen open = open(context.client(), payload.pos());
            if (open != null) open.showError(payload.message());
        });
        ClientCasinoState.register();
        SmoothClock.register();
        BoardKit.register();
    }

    private static @Nullable CasinoTableScreen open(Minecraft mc, BlockPos pos) {
        Screen s = mc.gui.screen();
        return s instanceof CasinoTableScreen t && t.menu.pos().equals(pos) ? t : null;
    }

    /** Fits the screen to the window; the factor from GUI to layout pixels (1 when unfitted). */
    protected float applyFit(int[] memo) {
        return 1f;
    }

    @Override
    protected void init() {
        fit = applyFit(fitMemo);
        width = Math.round(width / fit);
        height = Math.round(height / fit);
        super.init();
        entrance.start();
        if (!asked) {
            asked = true;
            sendAction("resync");
        }
    }

    // ═══════════════════ state ═══════════════════

    private void acceptState(CompoundTag next) {
        state = next;
        onStateChanged(next);
    }

    /** A new state arrived; {@link #state()} already holds it. */
    protected void onStateChanged(CompoundTag newState) {
    }

    /** The player's last state from the table; empty before the first. */
    public CompoundTag state() {
        return state;
    }

    public long balance() {
        return state.contains("balance") ? state.getLongOr("balance", 0L) : ClientCasinoState.shownBalance();
    }

    protected long minBet() {
        return state.getLongOr("min", 0L);
    }

    protected long maxBet() {
        return state.getLongOr("max", 0L);
    }

    /** The player's seat, -1 when standing. */
    protected int mySeat() {
        return state.getIntOr("seat", -1);
    }

    /** The name at each seat ("" for an empty one); bots' names are translated. */
    protected String[] seatNames() {
        String[] out = new String[Math.max(0, state.getIntOr("seat_count", 0))];
        java.util.Arrays.fill(out, "");
        ListTag seats = state.getListOrEmpty("seats");
        for (int k = 0; k < seats.size(); k++) {
            CompoundTag e = seats.getCompoundOrEmpty(k);
            int i = e.getIntOr("i", -1);
            String n = e.getStringOr("n", "");
            if (i >= 0 && i < out.length) out[i] = e.getBooleanOr("b", false) ? Component.translatable(n).getString() : n;
        }
        return out;
    }

    protected void sendAction(String action) {
        sendAction(action, new CompoundTag());
    }

    protected void sendAction(String action, CompoundTag args) {
        if (TablePayloads.Action.TYPE != null && ClientPlayNetworking.canSend(TablePayloads.Action.TYPE)) {
            ClientPlayNetworking.send(new TablePayloads.Action(menu.pos(), action, args));
        }
    }

    /** Shows why the table refused an action, for {@link #ERROR_MS}. */
    public void showError(Component message) {
        error = message;
        errorAt = Util.getMillis();
    }

    // ═══════════════════ frame ═══════════════════

    /** The rectangle the entrance grows from; the panel by default. */
    protected UiLayout.Rect entranceRect() {
        return new UiLayout.Rect(leftPos, topPos, imageWidth, imageHeight);
    }

    /** Whether the base draws the panel behind the screen's content. */
    protected boolean drawsPanel() {
        return true;
    }

    protected CasinoTheme theme() {
        return CasinoTheme.resolve(state.getStringOr("theme", ""));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractBackground(g, mouseX, mouseY, partial);
        if (drawsPanel()) CasinoUi.inset(g, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.pose().pushMatrix();
        g.pose().scale(fit, fit);
        entrance.push(g, entranceRect());
        super.extractRenderState(g, mouseX, mouseY, partial);
        if (error != null && drawsPanel() && Util.getMillis() - errorAt < ERROR_MS) {
            g.text(font, error, leftPos + (imageWidth - font.width(error)) / 2, topPos + imageHeight - 14, 0xFFFF6E6A, true);
        }
        entrance.pop(g);
        g.pose().popMatrix();
        if (this instanceof ScreenEntrance.OverFrame over) over.extractOverFrame(g);
    }
}
