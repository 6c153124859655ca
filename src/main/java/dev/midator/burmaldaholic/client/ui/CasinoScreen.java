package dev.midator.burmaldaholic.client.ui;

import dev.midator.burmaldaholic.client.ClientCasinoState;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.UiLayout;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The standard casino screen without a table behind it: fitted to the window, a panel of the
 * design size centred in it, drawn in layers (scene, panel, banner and balance, overlay) under
 * the {@link ScreenEntrance}, with a line for refusals.
 */
public abstract class CasinoScreen extends Screen {
    /** How long a refusal stays on screen, in ms. */
    protected static final long ERROR_MS = 3000L;

    protected final int designW;
    protected final int designH;
    /** Where the panel sits; subclasses may move it after {@link #init()}. */
    protected UiLayout.Rect panel = new UiLayout.Rect(0, 0, 0, 0);
    /** Viewport pixels per GUI pixel, from {@link #applyFit}. */
    protected float fit = 1f;
    private final int[] fitMemo = new int[3];
    private final ScreenEntrance entrance = new ScreenEntrance();
    private @Nullable Component error;
    private long errorAt;

    protected CasinoScreen(Component title, int designW, int designH) {
        super(title);
        this.designW = designW;
        this.designH = designH;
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
        int w = Math.min(designW, width), h = Math.min(designH, height);
        panel = new UiLayout.Rect((width - w) / 2, (height - h) / 2, w, h);
        entrance.start();
    }

    protected boolean showBanner() {
        return true;
    }

    protected boolean showBalance() {
        return true;
    }

    protected CasinoTheme theme() {
        return CasinoTheme.current();
    }

    public long balance() {
        return ClientCasinoState.shownBalance();
    }

    /** Shows why something was refused, for {@link #ERROR_MS}. */
    public void showError(Component message) {
        error = message;
        errorAt = Util.getMillis();
    }

    protected void extractScene(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
    }

    protected void extractPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        CasinoUi.inset(g, panel.x(), panel.y(), panel.w(), panel.h());
    }

    protected void extractOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.pose().pushMatrix();
        g.pose().scale(fit, fit);
        extractScene(g, mouseX, mouseY, partial);
        entrance.push(g, panel);
        extractPanel(g, mouseX, mouseY, partial);
        super.extractRenderState(g, mouseX, mouseY, partial);
        if (showBanner()) {
            g.text(font, title, panel.x() + (panel.w() - font.width(title)) / 2, panel.y() + 4, theme().accent, true);
        }
        if (showBalance()) {
            Component b = Component.translatable("gui.burmaldaholic.common.balance", Texts.number(balance()));
            g.text(font, b, panel.x() + panel.w() - 6 - font.width(b), panel.y() + 4, 0xFFF4ECF8, true);
        }
        extractOverlay(g, mouseX, mouseY, partial);
        if (error != null && Util.getMillis() - errorAt < ERROR_MS) {
            g.text(font, error, panel.x() + (panel.w() - font.width(error)) / 2, panel.y() + panel.h() - 14, 0xFFFF6E6A, true);
        }
        entrance.pop(g);
        g.pose().popMatrix();
        if (this instanceof ScreenEntrance.OverFrame over) over.extractOverFrame(g);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
