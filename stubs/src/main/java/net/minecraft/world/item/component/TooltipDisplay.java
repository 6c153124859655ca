// Stand-in for Minecraft's TooltipDisplay: only what the mod calls.
package net.minecraft.world.item.component;

/** Which tooltip parts show; the host always shows all ({@link #DEFAULT}). */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
