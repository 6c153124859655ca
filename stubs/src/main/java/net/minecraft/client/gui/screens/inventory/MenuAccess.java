// Stand-in for Minecraft's MenuAccess: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

/** A screen that shows a menu. */
public interface MenuAccess<T> {
    T getMenu();
}
