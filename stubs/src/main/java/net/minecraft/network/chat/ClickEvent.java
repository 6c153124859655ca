package net.minecraft.network.chat;

public interface ClickEvent {

    public static class CopyToClipboard implements ClickEvent {
        public CopyToClipboard(String value) { }
        protected CopyToClipboard() { }
    }

    public static class SuggestCommand implements ClickEvent {
        public SuggestCommand(String command) { }
        protected SuggestCommand() { }
    }
}
