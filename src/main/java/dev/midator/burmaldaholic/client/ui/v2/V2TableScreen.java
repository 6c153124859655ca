package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CelebrationOverlay;
import dev.midator.burmaldaholic.client.table.CasinoTableScreen;
import dev.midator.burmaldaholic.client.ui.FitScaled;
import dev.midator.burmaldaholic.client.ui.ScreenEntrance;
import dev.midator.burmaldaholic.core.bots.BotTable;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.ui.UiLayout;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * Base for the v2-styled casino table screens: the {@link V2SceneScreen} shape adapted to
 * menu-backed screens.
 * <p>
 * Chrome (felt, banner, topbar, controls, dock) via {@link V2Chrome}; the game draws its layers
 * through {@link #renderPlay}/{@link #renderOverlay} and publishes rects through
 * {@link #layoutPlay}; server state lands via {@link #onStateChanged} and renders through
 * {@link #refresh}. Topbar icons route by id in {@link #onTopIcon(String)}.
 */
public abstract class V2TableScreen<V> extends CasinoTableScreen
        implements V2Chrome.Host, V2Chrome.Holder,
        CelebrationOverlay.Host,
        ScreenEntrance.OverFrame {

    protected final V2Chrome chrome = new V2Chrome(this);
    /**
     * Placeholder until applyFit runs: the 480x270 design size at factor 1.
     */
    private Viewport viewport = new Viewport(480, 270, 1, 1.0f);
    protected @Nullable V view;

    protected V2TableScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        // The 480x270 design size must match the placeholder viewport above.
        super(menu, inventory, title, 480, 270);
        // Moves the vanilla container title off screen; the topbar draws the title.
        this.titleLabelY = -10_000;
    }

    /** Raw sync state -&gt; immutable view. */
    protected abstract V view(CompoundTag state);

    /** Chrome collaborators: the mode, the view renderers, the optional betting port. */
    protected abstract Flow<V> flow();
    protected abstract void layoutPlay(TableGrid grid, V view, HitMap hits);
    protected abstract void renderPlay(GuiGraphicsExtractor g, TableGrid grid, V view, int mouseX, int mouseY, float partial);
    protected void renderOverlay(GuiGraphicsExtractor g, TableGrid grid, V view, int mouseX, int mouseY, float partial) {}
    /** The betting port driving the dock's chip rail and bet tools (null = no betting surface). */
    protected @Nullable BetPort betPort() {
        // The default port is never null and is rebuilt on every call. A subclass returns null to
        // remove the betting surface, and doing so also sends "rebet" as a plain action in onGate.
        return new BetPort() {
            @Override public void add(long denom) {
                // A chip adds its denomination as a "bet" action.
                CompoundTag args = new CompoundTag();
                args.putLong("amount", denom);
                // The spot is empty and the tracked amount is the chip's denomination.
                sendTracked("bet", args, "", denom);
            }
            @Override public void tool(String toolId) {
                // Tools send no arguments and track an amount of zero.
                sendTracked(toolId, new CompoundTag(), "", 0L);
            }
        };
    }

    /** Topbar title; the screen title by default. */
    protected Component tableTitle() {
        return title;
    }

    /** Rules icon hook; does nothing by default. */
    protected void openRules() {}

    @Override public V2Chrome chrome() { return chrome; }

    /** Current view (null before the first state sync). */
    public @Nullable V currentView() { return view; }

    // ═══════════════════════════════ fit scaling ═══════════════════════════════

    @Override
    protected final float applyFit(int[] memo) {
        viewport = FitScaled.applyViewport(this, memo);
        return viewport.factor();
    }
    @Override public final float offsetX() { return viewport.guiOx(); }
    @Override public final float offsetY() { return viewport.guiOy(); }

    @Override
    protected void init() {
        super.init();
        // Cleared after super.init so that container coordinates equal screen coordinates,
        // matching the chrome's full-screen layout.
        this.leftPos = 0;
        this.topPos = 0;
        chrome.resize(viewport);
        refresh();
    }

    @Override
    protected final UiLayout.Rect entranceRect() {
        // The entrance animation covers the full screen, not a centred panel.
        return new UiLayout.Rect(0, 0, width, height);
    }

    // ═══════════════════════════════ state + chrome ═══════════════════════════════

    @Override
    protected void onStateChanged(CompoundTag state) {
        // The chrome sees the raw tag before the view is rebuilt. refresh runs only after both.
        chrome.acceptState(state);
        view = view(state);
        refresh();
    }

    protected void refresh() {
        // Nothing is set before init or before the first state sync.
        if (view == null || font == null) return;
        // A seat counts as taken when its name is non-empty.
        int seated = 0;
        for (String n : seatNames()) {
            if (!n.isEmpty()) seated++;
        }
        // "seat_count" falls back to 0 when the state lacks it.
        chrome.top.set(tableTitle(), minBet(), maxBet(), seated, state().getIntOr("seat_count", 0));
        // The settings icon shows only when a provider matches. That lookup reads the level on
        // every refresh.
        chrome.top.icons(true, hasSettings(), true);
        chrome.top.balance.target(balance());
        chrome.apply(flow(), view, betPort());
    }

    /** Sends an action through the chrome's tracked send. */
    protected void sendTracked(String action, CompoundTag args, String spot, long amount) {
        chrome.send(action, args, spot, amount);
    }

    protected void sendTracked(String action) {
        chrome.send(action);
    }

    // ═══════════════════════════════ chrome host callbacks ═══════════════════════════════

    @Override public Font font() { return font; }
    @Override public void sendRaw(String action, CompoundTag args) {
        // The untracked path, unlike sendTracked.
        sendAction(action, args);
    }

    @Override
    public void layoutPlay(TableGrid grid, HitMap hits) {
        if (view != null) layoutPlay(grid, view, hits);
    }

    @Override
    public void onGate(String id, Gate g) {
        // A gate with an empty action is inert.
        if (g.action().isEmpty()) return; // disabled/static gate
        // "rebet" goes through the bet port's tool when there is one.
        if (g.action().equals("rebet")) {
            // With the default betPort, "rebet" always goes through port.tool and so is tracked
            // with an amount of zero.
            var port = betPort();
            if (port != null) {
                port.tool("rebet");
                return;
            }
        }
        sendTracked(g.action());
    }

    // ── Topbar app icons ──

    /** A settings-modal provider: claims the block entities it serves ({@code applies}) and opens
     *  the modal for the table at a position ({@code open}). */
    public record SettingsProvider(
            Predicate<BlockEntity> applies,
            Consumer<BlockPos> open) {}

    // Registered settings providers, checked in registration order.
    private static final List<SettingsProvider> SETTINGS = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept, and the first matching provider wins. The copy-on-write list lets
     * settingsProvider iterate while another registration is added.
     */
    public static void registerSettings(
            Predicate<BlockEntity> applies,
            Consumer<BlockPos> open) {
        SETTINGS.add(new SettingsProvider(applies, open));
    }

    /**
     * A sentinel compared by identity, so any assigned hook counts as installed whatever it
     * returns.
     */
    private static final Predicate<V2TableScreen<?>> NO_HOOK = s -> false;

    /** Legacy settings hook: once replaced, {@link BotTable} screens with no registered provider
     *  get a settings entry that calls it. */
    @Deprecated
    public static Predicate<V2TableScreen<?>> topSettingsHook = NO_HOOK;

    /** The first provider claiming this screen's block entity, else null (also null with no
     *  level). */
    protected @Nullable SettingsProvider settingsProvider() {
        // Returns null without a level or without a block entity at the menu's position.
        if (minecraft == null || minecraft.level == null) return null;
        var be = minecraft.level.getBlockEntity(getMenu().pos());
        if (be == null) return null;
        for (SettingsProvider p : SETTINGS) {
            if (p.applies().test(be)) return p;
        }
        // The legacy hook is used only when no registered provider matched and the block entity is
        // a BotTable.
        if (topSettingsHook != NO_HOOK
                && be instanceof BotTable) {
            // This fallback claims any entity and ignores the position. It calls the hook with
            // this screen and discards the result.
            return new SettingsProvider(b -> true, pos -> topSettingsHook.test(this));
        }
        return null;
    }

    /** Whether a settings modal serves this table; the topbar shows the settings icon only then. */
    protected boolean hasSettings() {
        return settingsProvider() != null;
    }

    @Override public void onTopIcon(String id) {
        switch (id) {
            // Leaves the seat first when seated.
            case "top.leave" -> {
                // When seated, "leave" is sent untracked before the screen closes.
                if (mySeat() >= 0) sendAction("leave");
                onClose();
            }
            case "top.settings" -> {
                var provider = settingsProvider();
                if (provider != null) provider.open().accept(getMenu().pos());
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
    protected boolean drawsPanel() {
        // The chrome draws the whole surface, so the base panel is turned off.
        return false;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        chrome.tick();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Drawing order: the base background, then the chrome's felt, then the game's play layer
        // on top.
        super.extractBackground(g, mouseX, mouseY, partial);
        chrome.renderBackground(g, theme());
        if (view != null) renderPlay(g, chrome.grid(), view, mouseX, mouseY, partial);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // The chrome and the game overlay draw after everything the base screen renders.
        super.extractRenderState(g, mouseX, mouseY, partial);
        chrome.renderChrome(g, mouseX, mouseY);
        if (view != null) renderOverlay(g, chrome.grid(), view, mouseX, mouseY, partial);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // The v2 chrome and play layers draw all labels.
    }

    // ═══════════════════════════════ input fallback ═══════════════════════════════

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        var fx = CelebrationOverlay.get();
        if (fx.skippable()) {
            fx.skip();
            // Unlike V2SceneScreen, there is no overridable hook here. Only enabled chrome hits
            // pass through a skipped celebration.
            if (!chrome.hitsEnabled(event.x(), event.y())) return true;
        }
        if (chrome.click(event.x(), event.y(), event.button())) return true;
        // Fall back to the base screen's handling.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        var fx = CelebrationOverlay.get();
        if (fx.skippable()) {
            // Keys the chrome has no enabled binding for go to the overlay first.
            if (!chrome.keyHitsEnabled(event.key())) {
                // The chrome's key handling is bypassed. The key goes to the overlay, then to the
                // base screen.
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
        // Releases reach the chrome even during a celebration.
        chrome.keyReleased(event.key());
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (chrome.scroll(x, y, dy)) return true;
        return super.mouseScrolled(x, y, dx, dy);
    }

    /** Draws the celebration overlay over the whole screen. */
    @Override
    public void extractOverFrame(GuiGraphicsExtractor g) {
        CelebrationOverlay.get().extract(g, false);
    }
}
