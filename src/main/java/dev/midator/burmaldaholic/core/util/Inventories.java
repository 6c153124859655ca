package dev.midator.burmaldaholic.core.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Inventory helpers. */
public final class Inventories {
    private Inventories() {}

    /** Gives the stack to the player; what does not fit is dropped at the player's feet. */
    public static void giveOrDrop(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }
}
