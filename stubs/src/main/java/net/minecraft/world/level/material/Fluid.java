// Stand-in for Minecraft's Fluid: only what the mod calls (the host's worlds hold no fluids).
package net.minecraft.world.level.material;

public abstract class Fluid {
}
