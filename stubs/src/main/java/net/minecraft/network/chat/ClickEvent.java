// Stand-in for Minecraft's ClickEvent: only what the mod calls.
package net.minecraft.network.chat;

public interface ClickEvent {
    record CopyToClipboard(String value) implements ClickEvent {
    }

    record SuggestCommand(String command) implements ClickEvent {
    }
}
