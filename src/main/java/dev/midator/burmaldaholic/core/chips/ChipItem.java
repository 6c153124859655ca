package dev.midator.burmaldaholic.core.chips;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A casino chip of one denomination, held as an item. */
public class ChipItem extends Item {
    private final int denomination;

    public ChipItem(int denomination, Item.Properties properties) {
        super(properties);
        this.denomination = denomination;
    }

    /** What a stack is worth in chips: denomination times count, 0 for anything but chips. */
    public static long valueOf(ItemStack stack) {
        return stack.getItem() instanceof ChipItem chip ? (long) chip.denomination * stack.getCount() : 0L;
    }
}
