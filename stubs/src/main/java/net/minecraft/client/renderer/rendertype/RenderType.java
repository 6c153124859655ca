// Stand-in for Minecraft's RenderType: only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How geometry is drawn (named shader set-up and texture); opaque to the mod. */
public record RenderType(String name, Identifier texture) {
}
