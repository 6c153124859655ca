// Stand-in for Minecraft's CommandBuildContext: only what the mod calls.
package net.minecraft.commands;

/** Handed to command registration; the stand-in's commands look nothing up through it. */
public final class CommandBuildContext {
}
