// Stand-in for Minecraft's PermissionCheck: only what the mod calls.
package net.minecraft.server.permissions;

/** A test on a {@link PermissionSet}, such as "gamemaster or above". */
@FunctionalInterface
public interface PermissionCheck {
    boolean check(PermissionSet permissions);
}
