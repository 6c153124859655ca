/*
 * Hosts a counter shell on the plain casino screen for counters the server opens by packet, using
 * the source, tab ids and dimension code it was given. The screen draws only the theme backdrop
 * and leaves the frame, tabs and result line to the shell. The shell gets clicks, keys, wheel and
 * typed characters first, and anything it does not consume falls through to the casino screen.
 * Balance comes from the shared client casino state, and withdrawable is negative so the readout
 * shows the balance alone.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.ClientCasinoState;
import dev.midator.burmaldaholic.client.ui.CasinoScreen;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.client.ui.FitScaled;
import dev.midator.burmaldaholic.core.cashier.counter.CounterLayout;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;
import dev.midator.burmaldaholic.core.ui.UiLayout;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The counter shell on the standard casino screen, opened by the server with
 * a source, the tab ids and the dimension code. It has no table state: the
 * state is always empty, table actions are dropped and no withdrawable amount
 * is shown.
 */
public class CounterSceneScreen extends CasinoScreen implements CounterShell.Host, CounterShell.Holder {
    private final CounterShell shell = new CounterShell(this);
    private final CounterSource source;
    private final String dimension;
    private final List<String> tabIds;
    private Viewport viewport = new Viewport(CounterLayout.DESIGN_W, CounterLayout.DESIGN_H, 1, 1f);
    /**
     * Guards the one-time tab setup, since init runs again whenever the screen is re-initialised
     * and setTabs would rebuild every tab.
     */
    private boolean tabsSet;

    public CounterSceneScreen(CounterSource source, List<String> tabs, String dimension) {
        super(Component.translatable("gui.burmaldaholic.cashier.store_title"), CounterLayout.DESIGN_W, CounterLayout.DESIGN_H);
        this.source = source;
        // Stored as an unmodifiable copy, so later changes to the caller's list do not reach the
        // shell; List.copyOf throws on null elements.
        this.tabIds = List.copyOf(tabs);
        this.dimension = dimension;
    }

    @Override
    public CounterShell shell() {
        return shell;
    }

    @Override
    protected float applyFit(int[] memo) {
        // The fitted viewport is stored here, and init hands it to shell.resize.
        viewport = FitScaled.applyViewport(this, memo);
        return viewport.factor();
    }

    @Override
    protected void init() {
        super.init();
        // The panel spans the whole screen; the shell lays out its own frame inside the viewport.
        panel = new UiLayout.Rect(0, 0, width, height);
        if (!tabsSet) {
            tabsSet = true;
            shell.setTabs(tabIds);
        }
        // Every init re-lays out the shell, so the tab and close targets follow the current size.
        shell.resize(viewport);
    }

    @Override
    public void tick() {
        super.tick();
        shell.tick();
    }

    @Override
    protected boolean showBanner() {
        return false;
    }

    @Override
    protected boolean showBalance() {
        return false;
    }

    @Override
    public void showError(Component message) {
        // Errors appear on the shell's result line as a failure and clear after 80 ticks.
        shell.result(false, message);
    }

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
        return source;
    }

    @Override
    public String dimension() {
        return dimension;
    }

    @Override
    public CompoundTag state() {
        // No table behind this screen, so the state is always empty.
        return new CompoundTag();
    }

    @Override
    public void sendTable(String action, CompoundTag args) {
        // No table channel here; actions are dropped.
    }

    @Override
    public long balance() {
        return ClientCasinoState.shownBalance();
    }

    @Override
    public long withdrawable() {
        // Negative, so the top-strip readout shows only the balance.
        return -1;
    }

    @Override
    protected void extractScene(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        CasinoUi.backdrop(g, theme(), new UiLayout.Rect(0, 0, width, height));
    }

    @Override
    protected void extractOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        shell.render(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (shell.click(event.x(), event.y(), event.button(), event.modifiers())) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is only recorded as a held key and never offered to the shell or its tabs, so it
        // always reaches the casino screen.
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
        // Releases are always recorded so tracked Shift and Control clear, then still passed on.
        shell.trackKey(event.key(), false);
        return super.keyReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (shell.charTyped(event.codepoint())) return true;
        return super.charTyped(event);
    }
}
