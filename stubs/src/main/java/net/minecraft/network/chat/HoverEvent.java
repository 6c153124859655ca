package net.minecraft.network.chat;

public interface HoverEvent {

    public static class ShowText implements HoverEvent {
        public ShowText(Component value) { }
        protected ShowText() { }
    }
}
