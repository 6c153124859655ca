// Stand-in for Minecraft's CharacterEvent: only what the mod calls.
package net.minecraft.client.input;

/** A typed character with the modifier bits held. */
public record CharacterEvent(int codepoint, int modifiers) {
}
