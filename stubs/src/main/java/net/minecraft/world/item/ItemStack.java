package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public ItemStack(ItemLike item) { }
    public ItemStack(ItemLike item, int count) { }
    public static final ItemStack EMPTY = null;
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = null;
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { throw new UnsupportedOperationException("stand-in"); }
    public ItemStack copy() { throw new UnsupportedOperationException("stand-in"); }
    public ItemStack copyWithCount(int count) { throw new UnsupportedOperationException("stand-in"); }
    public <T> T get(DataComponentType<? extends T> type) { throw new UnsupportedOperationException("stand-in"); }
    public DataComponentPatch getComponentsPatch() { throw new UnsupportedOperationException("stand-in"); }
    public Item getItem() { throw new UnsupportedOperationException("stand-in"); }
    public int getCount() { throw new UnsupportedOperationException("stand-in"); }
    public Component getHoverName() { throw new UnsupportedOperationException("stand-in"); }
    public int getMaxStackSize() { throw new UnsupportedOperationException("stand-in"); }
    public void grow(int amount) { throw new UnsupportedOperationException("stand-in"); }
    public boolean is(Item item) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isEmpty() { throw new UnsupportedOperationException("stand-in"); }
    public <T> T set(DataComponentType<T> type, T value) { throw new UnsupportedOperationException("stand-in"); }
    public void setCount(int count) { throw new UnsupportedOperationException("stand-in"); }
    public void shrink(int amount) { throw new UnsupportedOperationException("stand-in"); }
    protected ItemStack() { }
}
