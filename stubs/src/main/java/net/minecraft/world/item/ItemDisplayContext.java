/*
 * Only one of Minecraft's display contexts is defined in this stub.
 */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND;
}
