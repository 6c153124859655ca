// Stand-in for Minecraft's StringRepresentable: only what the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
