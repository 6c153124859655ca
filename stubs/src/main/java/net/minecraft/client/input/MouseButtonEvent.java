// Stand-in for Minecraft's MouseButtonEvent: only what the mod calls.
package net.minecraft.client.input;

/** A mouse button press at a GUI position, with the GLFW button and modifier bits. */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
}
