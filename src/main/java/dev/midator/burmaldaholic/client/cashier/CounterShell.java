/*
 * Runs the frame shared by both counter screens: it owns the tab list and active index, a hit map
 * rebuilt on each relayout, tracked modifier keys and a timed result line. A host first calls
 * setTabs, then resize with its viewport. relayout measures tab titles, computes the shell layout,
 * lets the active tab register its body targets and then adds the tab and close targets. Input
 * methods look up hit targets or keys, handle tab switching and closing themselves, and pass the
 * rest to the active tab.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.input.Inputs;
import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Input;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.cashier.counter.CounterLayout;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The counter frame: a top strip with the tabs, the balance readout and a
 * close button, and a body area the active tab owns. The shell also keeps the
 * hit map, tracks held modifier keys and shows a timed result line.
 *
 * <p>Both {@link CounterScreen} and {@code CounterSceneScreen} carry an
 * instance; the host abstracts their differences (balance source, close
 * behaviour, the state and action channel).</p>
 */
public final class CounterShell {
    public interface Host {
        Font font();

        void closeCounter();

        CounterSource source();

        String dimension();

        CompoundTag state();

        void sendTable(String action, CompoundTag args);

        /** Balance shown in the top-strip readout. */
        long balance();

        /** Withdrawable balance; a negative value leaves it out of the readout. */
        long withdrawable();
    }

    /** Implemented by screens hosting a shell, so {@link #current()} can find it. */
    public interface Holder {
        CounterShell shell();
    }

    private final Host host;
    private List<CounterTab> tabs = List.of();
    /**
     * Index into tabs; only meaningful while tabs is non-empty, and reset by setTabs.
     */
    private int active;
    private final HitMap hits = new HitMap();
    private Viewport viewport = new Viewport(CounterLayout.DESIGN_W, CounterLayout.DESIGN_H, 1, 1f);
    /**
     * Placeholder layout for zero tabs at design size, replaced on the first relayout that has a
     * font.
     */
    private CounterLayout.Shell layout = CounterLayout.shell(CounterLayout.DESIGN_W, CounterLayout.DESIGN_H, new int[0]);
    private @Nullable Component result;
    private boolean resultOk = true;
    /**
     * Ticks left before the result line clears; zero means no countdown is running.
     */
    private int resultTicks;
    /**
     * Id of the last hit target clicked or tab picked by number key; empty until then.
     */
    private String lastPressed = "";

    // Modifier keys tracked from key events; cleared when window focus changes.
    private boolean shiftHeld;
    private boolean ctrlHeld;
    /**
     * Last seen window focus, compared on each tick to detect a change.
     */
    private boolean windowActive = Minecraft.getInstance().isWindowActive();

    public CounterShell(Host host) {
        this.host = host;
    }

    public static java.util.Optional<CounterShell> current() {
        // Finds the shell through whatever screen is open, so packet handlers reach it only while
        // a Holder screen is showing and do nothing otherwise.
        return Minecraft.getInstance().gui.screen() instanceof Holder h
                ? java.util.Optional.of(h.shell()) : java.util.Optional.empty();
    }

    public Host host() {
        return host;
    }

    public Font font() {
        return host.font();
    }

    public HitMap hits() {
        return hits;
    }

    public Viewport viewport() {
        return viewport;
    }

    public CounterLayout.Shell layout() {
        return layout;
    }

    public List<CounterTab> tabs() {
        return tabs;
    }

    public @Nullable CounterTab activeTab() {
        // Null when there are no tabs; callers here check for that before using it.
        return tabs.isEmpty() ? null : tabs.get(active);
    }

    /** Looks up a tab by id. */
    public java.util.Optional<CounterTab> tab(String id) {
        return tabs.stream().filter(t -> t.id().equals(id)).findFirst();
    }

    public String lastPressed() {
        return lastPressed;
    }

    public void pressed(String id) {
        lastPressed = id;
    }

    public @Nullable Component result() {
        return result;
    }

    public void setTabs(List<String> ids) {
        // Keeps the previously active tab selected if its id is still present: with exchange
        // active and new ids store, exchange, the index becomes 1. Otherwise the first tab becomes
        // active, and with duplicate ids the last match wins.
        String was = activeTab() == null ? "" : activeTab().id();
        tabs = CounterTabs.create(ids, this);
        active = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id().equals(was)) active = i;
        }
        CounterTab t = activeTab();
        // opened fires on the resulting active tab, but nothing is laid out here; both hosts call
        // resize right after.
        if (t != null) t.opened();
    }

    public void resize(Viewport vp) {
        this.viewport = vp;
        relayout();
    }

    /** Rebuilds the shell layout and the top-strip id targets for the active tab. */
    public void relayout() {
        Font font = host.font();
        // Without a font nothing is measured, and the previous layout and targets stay in place.
        if (font == null) return;
        int[] widths = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab button is its title width plus 16.
            widths[i] = font.width(tabs.get(i).title()) + 16;
        }
        layout = CounterLayout.shell(viewport.w(), viewport.h(), widths);
        // Clearing first drops the previous tab's body targets, so only the active tab's targets
        // exist after a switch.
        hits.clear();
        CounterTab t = activeTab();
        if (t != null) t.layout(layout.body(), hits);
        for (int i = 0; i < tabs.size(); i++) {
            // Tab targets use the tab. prefix, which click strips back off to get the id.
            hits.add("tab." + tabs.get(i).id(), layout.tabs().get(i), true);
        }
        hits.add("top.close", layout.close(), true);
    }

    public void select(int index) {
        // Out-of-range and already-active indexes are ignored, so opened fires only on a real
        // switch.
        if (index < 0 || index >= tabs.size() || index == active) return;
        active = index;
        tabs.get(active).opened();
        relayout();
    }

    public void select(String id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id().equals(id)) select(i);
        }
    }

    public void tick() {
        boolean nowActive = Minecraft.getInstance().isWindowActive();
        // A focus change clears tracked Shift and Control, so a key released while the window was
        // unfocused does not stay held.
        if (nowActive != windowActive) focusChanged(nowActive);
        for (CounterTab t : tabs) t.tick();
        // Counts down and clears the message when the count reaches zero: a result set with 80
        // ticks disappears on the 80th tick after it.
        if (resultTicks > 0 && --resultTicks == 0) result = null;
    }

    /** The host's state changed. */
    public void stateChanged() {
        for (CounterTab t : tabs) t.stateChanged();
        relayout();
    }

    public void result(boolean ok, Component message) {
        this.result = message;
        this.resultOk = ok;
        // Each new result replaces the previous one and restarts the 80-tick timer.
        this.resultTicks = 80;
    }

    public void trackKey(int keyCode, boolean down) {
        if (keyCode == Inputs.KEY_LSHIFT || keyCode == Inputs.KEY_RSHIFT) shiftHeld = down;
        if (keyCode == Inputs.KEY_LCONTROL || keyCode == Inputs.KEY_RCONTROL) ctrlHeld = down;
    }

    public void focusChanged(boolean active) {
        windowActive = active;
        shiftHeld = false;
        ctrlHeld = false;
    }

    public int mods(int eventMods) {
        // Tracked keys are OR-ed into the event's flags: with Shift held and event flags 0, the
        // result is MOD_SHIFT.
        return eventMods | (shiftHeld ? Inputs.MOD_SHIFT : 0) | (ctrlHeld ? Inputs.MOD_CONTROL : 0);
    }

    public boolean click(double x, double y, int button, int eventMods) {
        int mods = mods(eventMods);
        Press press = V2Input.press(button);
        // Buttons that V2Input does not map are not consumed.
        if (press == null) return false;
        var hit = hits.at(x, y);
        if (hit.isEmpty()) return false;
        String id = hit.get().id();
        lastPressed = id;
        // Right/middle never drive tab navigation; left activates.
        if (!press.left() && (id.startsWith("tab.") || id.equals("top.close"))) return true;
        if (id.startsWith("tab.")) {
            select(id.substring(4));
            return true;
        }
        if (id.equals("top.close")) {
            host.closeCounter();
            return true;
        }
        CounterTab tab = activeTab();
        // Other targets go to the active tab along with the target's enabled flag; the tab decides
        // what a disabled target does.
        return tab != null && tab.onTarget(id, hit.get().enabled(), press, mods);
    }

    public boolean key(int keyCode, int eventMods) {
        // Every key press is tracked, even one the tab then consumes.
        trackKey(keyCode, true);
        int mods = mods(eventMods);
        CounterTab tab = activeTab();
        // The tab sees the key first, so a tab that consumes a digit keeps it from switching tabs.
        if (tab != null && tab.key(keyCode, mods)) return true;
        // Number keys 1..3 switch tabs.
        int idx = keyCode == Inputs.KEY_1 ? 0 : keyCode == Inputs.KEY_2 ? 1
                : keyCode == Inputs.KEY_3 ? 2 : -1;
        // With two tabs, key 2 gives index 1 and switches; key 3 gives 2, which is out of range,
        // so the method returns false.
        if (idx >= 0 && idx < tabs.size()) {
            lastPressed = "tab." + tabs.get(idx).id();
            select(idx);
            return true;
        }
        return false;
    }

    public boolean scroll(double x, double y, double dy) {
        CounterTab tab = activeTab();
        // A zero vertical delta is not passed to the tab.
        return tab != null && dy != 0 && tab.scroll(x, y, dy);
    }

    public boolean charTyped(int codePoint) {
        CounterTab tab = activeTab();
        return tab != null && tab.charTyped(codePoint);
    }

    /** Paints the shell frame, the active tab's body and the result line. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        Font font = host.font();
        // Drawing reads the layout from the last relayout; the order puts the tab body above the
        // frame and the result line above the body.
        CounterLayout.Shell l = layout;
        // Panel, frame and top strip.
        V2Draw.fill(g, l.panel(), 0xF0140A20);
        V2Draw.outline(g, l.panel(), 0xff783cbe);
        V2Draw.fill(g, l.top().inset(1), 0xff22122f);
        g.fill(l.top().x() + 1, l.top().bottom() - 1, l.top().right() - 1, l.top().bottom(), 0xff783cbe);
        // Tabs.
        for (int i = 0; i < tabs.size(); i++) {
            Box b = l.tabs().get(i);
            boolean hover = b.contains(mouseX, mouseY);
            V2Button.draw(g, font, b, tabs.get(i).title(), null,
                    i == active ? V2Sprites.ButtonStyle.PRIMARY : V2Sprites.ButtonStyle.NORMAL,
                    true, hover, false, false);
        }
        // Readout + close.
        if (!l.readout().isEmpty()) {
            long wd = host.withdrawable();
            // A negative withdrawable selects the balance-only readout key; zero or more shows
            // both figures.
            Component line = wd >= 0
                    ? Component.translatable("gui.burmaldaholic.cashier.readout",
                            Texts.number(host.balance()), Texts.number(wd))
                    : Component.translatable("gui.burmaldaholic.cashier.readout_balance",
                            Texts.number(host.balance()));
            V2Draw.left(g, font, line, l.readout(), 0, 1, 0xffffd640, true);
        }
        V2Button.draw(g, font, l.close(), CLOSE_GLYPH, null, V2Sprites.ButtonStyle.NORMAL,
                true, l.close().contains(mouseX, mouseY), false, false);
        // Body owned by the active tab.
        CounterTab t = activeTab();
        if (t != null) t.render(g, l.body(), mouseX, mouseY, partial);
        if (result != null) {
            V2Draw.left(g, font, result, l.result(), 0, 1, resultOk ? 0xff80ff40 : 0xffff6e6a, true);
        }
    }

    private static final Component CLOSE_GLYPH = Component.literal("\u00d7");
}
