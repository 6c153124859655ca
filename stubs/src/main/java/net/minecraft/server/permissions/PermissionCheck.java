package net.minecraft.server.permissions;

public interface PermissionCheck {
    default boolean check(PermissionSet permissions) { throw new UnsupportedOperationException("stand-in"); }
}
