// Stand-in for Minecraft's DataFixTypes: only what the mod calls.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    /**
     * Has no constants, unlike Minecraft's, which names each kind of saved data.
     */
    ;
}
