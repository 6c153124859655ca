// Stand-in for Minecraft's KeyEvent: only what the mod calls.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

/** A key press or release: GLFW key code, scancode and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == InputConstants.KEY_ESCAPE;
    }
}
