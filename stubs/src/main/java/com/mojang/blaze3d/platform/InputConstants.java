package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    protected InputConstants() { }

    public static class Key {
        public Component getDisplayName() { throw new UnsupportedOperationException("stand-in"); }
        protected Key() { }
    }

    public enum Type {
        ;
        public InputConstants.Key getOrCreate(int code) { throw new UnsupportedOperationException("stand-in"); }
    }
}
