// Stand-in for Minecraft's PermissionSet: only what the mod calls.
package net.minecraft.server.permissions;

/** What a command source may do, as an operator level (0 none, 4 full). */
public interface PermissionSet {
    int level();

    static PermissionSet ofLevel(int level) {
        return () -> level;
    }
}
