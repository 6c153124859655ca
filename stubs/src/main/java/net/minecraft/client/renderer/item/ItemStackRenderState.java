// Stand-in for Minecraft's ItemStackRenderState: only what the mod calls.
package net.minecraft.client.renderer.item;

/** The model of an item as drawn this frame; the stand-in keeps no models. */
public class ItemStackRenderState {
}
