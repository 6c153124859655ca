// Stand-in for Minecraft's ContextKey: only what the mod calls.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** The name of a typed value in a context. */
public record ContextKey<T>(Identifier name) {
}
