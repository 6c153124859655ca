/*
 * Shows a duel invite as a card on the client. The state tag gives the match id, the inviter, the
 * mode, the stake and the invite's length in ticks. The screen counts its own ticks and closes
 * when they reach that length. Clicking an enabled card target, or pressing Y or N, sends a "duel"
 * action to the server with the target's id, or the accept or decline id, and closes the screen.
 * It does not pause the game.
 */
package dev.midator.burmaldaholic.games.extras.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.midator.burmaldaholic.client.pvp.kit.InviteCard;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.pvp.PvpService;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.games.extras.net.ExtrasActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The prompt for a duel invite: who challenges, to what and for how much, counting down the invite's
 * time; Accept ({@code y}) or Decline ({@code n}) answers the server, Escape or the end of the countdown
 * closes it unanswered and the invite runs out.
 */
public final class DuelInviteScreen extends Screen {
    private final CompoundTag state;
    private final InviteCard card = new InviteCard();
    private final HitMap hits = new HitMap();
    /**
     * Ticks since the screen opened, counted by tick().
     */
    private int ticks;

    public DuelInviteScreen(CompoundTag state) {
        super(Component.translatable("gui.burmaldaholic.pvp.invite.title"));
        this.state = state;
    }

    public int matchId() {
        return state.getIntOr("id", -1);
    }

    private long ticksLeft() {
        // An invite of 200 ticks viewed for 50 ticks has 150 left.
        return state.getLongOr("ticks", 0) - ticks;
    }

    @Override
    protected void init() {
        // The card places its targets into the hit map again on every init, so a resize moves them
        // with the card.
        card.layout(width, height, hits);
    }

    @Override
    public void tick() {
        ticks++;
        // A state without a tick count leaves 0, so the screen closes on its first tick.
        if (ticksLeft() <= 0) onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        String from = state.getStringOr("from", "");
        Component line = Component.translatable("gui.burmaldaholic.pvp.invite.from",
                PvpService.modeName(state.getStringOr("mode", "")), from);
        Component stake = Component.translatable("gui.burmaldaholic.pvp.invite.stake", Texts.chips(state.getLongOr("stake", 0)));
        // Ticks are turned into whole seconds rounded up: 150 left shows 8 (7.5 rounded up), next
        // to the full length.
        card.draw(g, font, width, height, (gg, x, y, size) -> head(gg, from, x, y, size), line, stake,
                (int) Math.ceil(ticksLeft() / 20.0), (int) Math.ceil(state.getLongOr("ticks", 0) / 20.0), mouseX, mouseY);
    }

    /** The inviter's head: their initial on a plate. */
    private void head(GuiGraphicsExtractor g, String from, int x, int y, int size) {
        Box b = new Box(x, y, size, size);
        V2Draw.fill(g, b, 0xFF5A3A7A);
        // An empty name shows "?" instead of an initial.
        V2Draw.centred(g, font, Component.literal(from.isEmpty() ? "?" : from.substring(0, 1)), b, 2, 0xFFF4ECF8, true);
    }

    private void answer(String action) {
        // The hit id or key choice is sent as the action, with empty args.
        ClientPlayNetworking.send(new ExtrasActionPayload("duel", action, new CompoundTag()));
        onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        var hit = hits.at(event.x(), event.y());
        // Misses and disabled targets fall through to the default handling.
        if (hit.isPresent() && hit.get().enabled()) {
            answer(hit.get().id());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == InputConstants.KEY_Y || event.key() == InputConstants.KEY_N) {
            // Y accepts and N declines, the same as clicking the card's buttons.
            answer(event.key() == InputConstants.KEY_Y ? InviteCard.ACCEPT : InviteCard.DECLINE);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the prompt.
        return false;
    }
}
