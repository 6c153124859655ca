package dev.midator.burmaldaholic.core.fx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Feedback the server gives a player beyond a plain message. */
public final class ServerFx {
    private static final ServerFx INSTANCE = new ServerFx();

    /** The picture a toast shows. */
    public enum ToastIcon { CHIP }

    private ServerFx() {}

    public static ServerFx get() {
        return INSTANCE;
    }

    /** A toast: its title (a translation key) and body, delivered to the player as a chat line. */
    public void toast(ServerPlayer player, String titleKey, Component body, ToastIcon icon) {
        player.sendSystemMessage(Component.translatable(titleKey).append(": ").append(body));
    }
}
