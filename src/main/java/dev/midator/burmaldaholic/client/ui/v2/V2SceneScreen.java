package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.config.CasinoConfigScreen;
import dev.midator.burmaldaholic.client.fx.CelebrationOverlay;
import dev.midator.burmaldaholic.client.ui.CasinoScreen;
import dev.midator.burmaldaholic.client.ui.FitScaled;
import dev.midator.burmaldaholic.client.ui.ScreenEntrance;
import dev.midator.burmaldaholic.core.ui.UiLayout;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Base for the v2-styled casino screens that are not backed by a table menu: wires the
 * {@link V2Chrome} (topbar, dock, banner), the game's {@link Flow}, its play-area rendering and
 * {@link HitMap} layout over a {@link CasinoScreen}. Topbar icons route by id in
 * {@link #onTopIcon(String)}; celebrations draw through the shared {@link CelebrationOverlay}.
 */
public abstract class V2SceneScreen<V> extends CasinoScreen implements V2Chrome.Host,
        V2Chrome.Holder, CelebrationOverlay.Host, ScreenEntrance.OverFrame {

    protected final V2Chrome chrome = new V2Chrome(this);
    /**
     * Placeholder until applyFit runs: the 480x270 design size at factor 1. offsetX and offsetY
     * read this field, so they return zero offsets until the first fit.
     */
    private Viewport viewport = new Viewport(480, 270, 1, 1.0f);
    protected @Nullable V view;

    protected V2SceneScreen(Component title) {
        // The 480x270 design size must match the placeholder viewport above.
        super(title, 480, 270);
    }

    /** Chrome collaborators: the mode, the view renderers, the optional betting port. */
    protected abstract Flow<V> flow();
    protected abstract void layoutPlay(TableGrid grid, V view, HitMap hits);
    protected abstract void renderPlay(GuiGraphicsExtractor g, TableGrid grid, V view, int mouseX, int mouseY, float partial);
    protected void renderOverlay(GuiGraphicsExtractor g, TableGrid grid, V view, int mouseX, int mouseY, float partial) {}
    protected @Nullable BetPort betPort() { return null; }

    /** Bet limits shown in the topbar; zero by default. */
    protected long minBet() { return 0L; }
    protected long maxBet() { return 0L; }

    /** Rules icon hook; does nothing by default. */
    protected void openRules() {}

    /** Stores the view, forwards the acknowledged action id to the chrome and redraws. */
    public void state(V view, long ack) {
        this.view = view;
        // The chrome only takes state as a tag, so the ack is wrapped under the "ack" key. No
        // other key is set here.
        CompoundTag t = new CompoundTag();
        t.putLong("ack", ack);
        this.chrome.acceptState(t);
        refresh();
    }

    protected void refresh() {
        // Skips until the screen has a font (set during init) and a first view. init calls refresh
        // again, so a state that arrives before init is drawn once the screen opens.
        if (view == null || font == null) return;
        // Scene screens pass zero for the two trailing counts that table screens fill with seated
        // players and seat count.
        chrome.top.set(title, minBet(), maxBet(), 0, 0);
        chrome.top.balance.target(balance());
        chrome.apply(flow(), view, betPort());
    }

    @Override public V2Chrome chrome() { return chrome; }

    @Override
    protected final float applyFit(int[] memo) {
        // Every fit replaces the viewport. init hands this same field to chrome.resize.
        viewport = FitScaled.applyViewport(this, memo);
        return viewport.factor();
    }
    @Override public final float offsetX() { return viewport.guiOx(); }
    @Override public final float offsetY() { return viewport.guiOy(); }

    @Override
    protected void init() {
        super.init();
        // The panel covers the whole screen because the chrome lays itself out over the full
        // viewport.
        panel = new UiLayout.Rect(0, 0, width, height);
        chrome.resize(viewport);
        refresh();
    }

    @Override
    public void tick() {
        super.tick();
        chrome.tick();
    }

    @Override public Font font() { return font; }

    @Override
    public void layoutPlay(TableGrid grid, HitMap hits) {
        if (view != null) layoutPlay(grid, view, hits);
    }

    @Override
    public void onGate(String id, Gate g) {
        // A gate with an empty action is inert. The gate id is not used.
        if (!g.action().isEmpty()) chrome.send(g.action());
    }

    // ═══════════════════════════════ topbar / error ═══════════════════════════════

    @Override
    public void onTopIcon(String id) {
        switch (id) {
            case "top.leave" -> onClose();
            case "top.settings" -> {
                // Opens the config screen with this screen passed in. Nothing happens while
                // minecraft is null.
                if (minecraft != null) minecraft.gui.setScreen(new CasinoConfigScreen(this));
            }
            case "top.rules" -> openRules();
            default -> {}
        }
    }

    @Override
    public void showError(Component message) {
        chrome.error(message);
    }

    // ═══════════════════════════════ frame ═══════════════════════════════

    @Override
    protected void extractScene(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Nothing is drawn behind the panel.
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        chrome.renderBackground(g, theme());
        if (view != null) renderPlay(g, chrome.grid(), view, mouseX, mouseY, partial);
    }

    @Override
    protected void extractOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        chrome.renderChrome(g, mouseX, mouseY);
        if (view != null) renderOverlay(g, chrome.grid(), view, mouseX, mouseY, partial);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click during a skippable celebration skips it; it is swallowed unless
        // actsThroughCelebration lets it through.
        var fx = CelebrationOverlay.get();
        // While a celebration can be skipped, a click always skips it first. It then reaches the
        // chrome only if actsThroughCelebration allows it, so overriding that hook changes which
        // clicks fall through.
        if (fx.skippable()) {
            fx.skip();
            if (!actsThroughCelebration(event.x(), event.y())) return true;
        }
        // Clicks the chrome handles never reach the base screen.
        if (chrome.click(event.x(), event.y(), event.button())) return true;
        return super.mouseClicked(event, doubleClick);
    }

    /** Whether a click that skips a celebration still reaches the chrome: true on enabled hits. */
    protected boolean actsThroughCelebration(double x, double y) {
        return chrome.hitsEnabled(x, y);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        var fx = CelebrationOverlay.get();
        if (fx.skippable()) {
            // Keys the chrome has no enabled binding for go to the overlay first.
            if (!chrome.keyHitsEnabled(event.key())) {
                // The chrome's key handling is bypassed here. The key goes to the overlay, then to
                // the base screen if the overlay declines it.
                return fx.onKey(event) || super.keyPressed(event);
            }
            // A key the chrome has an enabled binding for ends the celebration and then still
            // acts.
            fx.skip();
        }
        if (chrome.key(event.key())) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Releases reach the chrome even while a celebration is showing.
        chrome.keyReleased(event.key());
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (chrome.scroll(x, y, dy)) return true;
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public void extractOverFrame(GuiGraphicsExtractor g) {
        // Drawn after the frame, with false as the second argument, so the celebration sits above
        // the chrome and play layers.
        CelebrationOverlay.get().extract(g, false);
    }
}
