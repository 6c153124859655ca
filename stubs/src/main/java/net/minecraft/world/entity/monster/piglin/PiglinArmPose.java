/*
 * Only DEFAULT here; Minecraft has more poses.
 */
package net.minecraft.world.entity.monster.piglin;

public enum PiglinArmPose {
    DEFAULT;
}
