package dev.midator.burmaldaholic.client.fx;

import com.mojang.blaze3d.platform.InputConstants;

import dev.midator.burmaldaholic.core.anim.WinTier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The win celebration drawn over a casino screen: a headline sized by its {@link WinTier}, held for
 * the tier's time. A click or a confirm key skips it.
 */
public final class CelebrationOverlay {
    /** A screen that hosts the overlay: where its centred frame sits in GUI pixels. */
    public interface Host {
        float offsetX();

        float offsetY();
    }

    private static final CelebrationOverlay INSTANCE = new CelebrationOverlay();

    private @Nullable Host host;
    private WinTier tier = WinTier.NONE;
    private Component headline = Component.empty();
    private long startMs;

    private CelebrationOverlay() {}

    public static CelebrationOverlay get() {
        return INSTANCE;
    }

    /** How long a tier's celebration holds, in ms. */
    public static long holdMs(WinTier tier) {
        return switch (tier) {
            case NONE -> 0L;
            case WIN -> 1200L;
            case BIG -> 2000L;
            case MEGA -> 3000L;
            case EPIC -> 4000L;
        };
    }

    /** Starts a celebration on {@code host}; {@link WinTier#NONE} shows nothing. */
    public void show(Host host, WinTier tier, Component headline) {
        this.host = host;
        this.tier = tier;
        this.headline = headline;
        this.startMs = Util.getMillis();
    }

    public boolean active() {
        return tier != WinTier.NONE && Util.getMillis() - startMs < holdMs(tier);
    }

    public boolean skippable() {
        return active();
    }

    public void skip() {
        tier = WinTier.NONE;
    }

    /** Confirm keys skip a running celebration; true when the key was used. */
    public boolean onKey(KeyEvent event) {
        if (!active()) return false;
        int k = event.key();
        if (k == InputConstants.KEY_ESCAPE || k == InputConstants.KEY_RETURN || k == InputConstants.KEY_SPACE) {
            skip();
            return true;
        }
        return false;
    }

    /**
     * Draws the headline centred on the host's frame while the host is the open screen; {@code dim}
     * darkens the frame behind it first.
     */
    public void extract(GuiGraphicsExtractor g, boolean dim) {
        Minecraft mc = Minecraft.getInstance();
        if (!active() || host == null || mc.gui.screen() != host) return;
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        float x0 = host.offsetX(), y0 = host.offsetY();
        if (dim) g.fill(Math.round(x0), Math.round(y0), Math.round(w - x0), Math.round(h - y0), 0x80000000);
        int scale = tier.ordinal();
        g.pose().pushMatrix();
        g.pose().translate(w / 2f, h / 2f);
        g.pose().scale(scale, scale);
        g.text(mc.font, headline, -mc.font.width(headline) / 2, -mc.font.lineHeight / 2, 0xFFFFD640, true);
        g.pose().popMatrix();
    }
}
