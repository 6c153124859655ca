// Stand-in for Minecraft's ScheduledTickAccess: only what the mod calls (the host schedules no ticks).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
