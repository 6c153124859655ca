/*
 * Hosts a counter shell on a container table screen for the cashier block, with the cashier tab
 * list and the lobby theme backdrop. The table menu supplies everything the shell asks the host
 * for. Its position gives the counter source, its synced state feeds the tabs and the withdrawable
 * figure, and tab actions go out through the table's action channel. When that state changes, the
 * shell refreshes its tabs and layout. Input reaches the shell first and falls through to the
 * table screen when unconsumed.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.table.CasinoTableScreen;
import dev.midator.burmaldaholic.client.ui.CasinoTheme;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.client.ui.FitScaled;
import dev.midator.burmaldaholic.core.cashier.counter.CounterLayout;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.ui.UiLayout;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The cashier counter: the {@link CounterShell} hosted on a
 * {@link CasinoTableScreen}, with the cashier tabs, the lobby theme backdrop
 * and the table menu's state and action channel.
 */
public class CounterScreen extends CasinoTableScreen implements CounterShell.Host, CounterShell.Holder {
    private final CounterShell shell = new CounterShell(this);
    private Viewport viewport = new Viewport(CounterLayout.DESIGN_W, CounterLayout.DESIGN_H, 1, 1f);
    /**
     * Keeps the tab instances across repeated init calls, since setTabs would rebuild them.
     */
    private boolean tabsSet;

    public CounterScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, Component.translatable("gui.burmaldaholic.cashier.title"), CounterLayout.DESIGN_W, CounterLayout.DESIGN_H);
        this.titleLabelY = -10_000; // keeps the vanilla title label off screen
    }

    @Override
    public CounterShell shell() {
        return shell;
    }

    @Override
    protected float applyFit(int[] memo) {
        viewport = FitScaled.applyViewport(this, memo);
        return viewport.factor();
    }

    @Override
    protected void init() {
        super.init();
        // Pins the container origin to the screen corner, matching the shell's full-screen layout.
        leftPos = 0;
        topPos = 0;
        if (!tabsSet) {
            tabsSet = true;
            shell.setTabs(CounterTabs.CASHIER_TABS);
        }
        shell.resize(viewport);
    }

    @Override
    protected UiLayout.Rect entranceRect() {
        return new UiLayout.Rect(0, 0, width, height);
    }

    @Override
    protected void onStateChanged(CompoundTag newState) {
        // State arriving before init is skipped, since the font is still null then and relayout
        // would not run.
        if (font != null) shell.stateChanged();
    }

    @Override
    public void showError(Component message) {
        shell.result(false, message);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        shell.tick();
    }

    // CounterShell.Host
    @Override
    public Font font() {
        return font;
    }

    @Override
    public void closeCounter() {
        onClose();
    }

    @Override
    public CounterSource source() {
        // Built from the menu's block position on each call.
        return CounterSource.cashier(menu.pos());
    }

    @Override
    public String dimension() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to a question mark when no level is loaded.
        return mc.level == null ? "?" : CounterSessions.dimCode(mc.level.dimension());
    }

    @Override
    public CompoundTag state() {
        return super.state();
    }

    @Override
    public void sendTable(String action, CompoundTag args) {
        sendAction(action, args);
    }

    @Override
    public long balance() {
        return super.balance();
    }

    @Override
    public long withdrawable() {
        // A missing key reads as 0, which is non-negative, so the readout here always shows both
        // balance and withdrawable.
        return state().getLongOr("withdrawable", 0L);
    }

    @Override
    protected boolean drawsPanel() {
        // The shell paints its own panel and frame in render.
        return false;
    }

    @Override
    protected CasinoTheme theme() {
        return CasinoTheme.LOBBY;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractBackground(g, mouseX, mouseY, partial);
        // The lobby backdrop is painted over the default background across the whole screen.
        CasinoUi.backdrop(g, theme(), new UiLayout.Rect(0, 0, width, height));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        // The shell is drawn after the table screen's own content, so its frame and result line
        // sit on top.
        shell.render(g, mouseX, mouseY, partial);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int xm, int ym) {
        // No container labels.
    }

    // Input goes to the shell first; whatever it does not consume falls
    // through to the table screen.
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (shell.click(event.x(), event.y(), event.button(), event.modifiers())) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape only updates the held-key tracking and skips the shell, so Escape always reaches
        // the table screen.
        if (event.isEscape()) shell.trackKey(event.key(), true);
        else if (shell.key(event.key(), event.modifiers())) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (shell.scroll(x, y, dy)) return true;
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Releases are recorded before being passed on, so held Shift or Control clears.
        shell.trackKey(event.key(), false);
        return super.keyReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (shell.charTyped(event.codepoint())) return true;
        return super.charTyped(event);
    }
}
