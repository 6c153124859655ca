// Stand-in for Minecraft's ItemStack: only what the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

/** A count of an item, with the components set on it (its patch over the item's defaults). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Saves a stack as {id, count, components}; the empty stack as an empty compound. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public Tag encode(ItemStack stack) {
            CompoundTag tag = new CompoundTag();
            if (stack.isEmpty()) return tag;
            tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
            tag.putInt("count", stack.count);
            if (!stack.components.isEmpty()) {
                CompoundTag comps = new CompoundTag();
                stack.components.forEach((type, value) -> {
                    if (type.codec() != null) comps.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), encodeComponent(type, value));
                });
                tag.put("components", comps);
            }
            return tag;
        }

        @Override
        public ItemStack decode(Tag tag) {
            CompoundTag c = tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a stack: " + tag));
            if (!c.contains("id")) return EMPTY;
            Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(c.getStringOr("id", "")))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown item " + c.getStringOr("id", "")));
            // The count is taken as stored; Minecraft's stack codec accepts only counts from 1 to
            // 99.
            ItemStack stack = new ItemStack(item, c.getIntOr("count", 1));
            CompoundTag comps = c.getCompoundOrEmpty("components");
            for (String key : comps.keySet()) {
                BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(Identifier.parse(key))
                        .ifPresent(type -> stack.components.put(type, type.codec().decode(comps.get(key))));
            }
            return stack;
        }
    };

    /** Crosses the network as item id, count and the network-synchronized components. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                if (stack.isEmpty()) return;
                // Item and component types are written by name, where Minecraft writes registry
                // numbers.
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
                var synced = stack.components.entrySet().stream().filter(e -> e.getKey().streamCodec() != null).toList();
                buf.writeVarInt(synced.size());
                for (var e : synced) {
                    buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString());
                    writeComponent(buf, e.getKey(), e.getValue());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), count);
                for (int n = buf.readVarInt(); n > 0; n--) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(buf.readUtf()));
                    stack.components.put(type, type.streamCodec().decode(buf));
                }
                return stack;
            });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encodeComponent(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeComponent(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        ((StreamCodec<? super RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buf, (T) value);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        // Reads only the item's default; unlike Minecraft, a max-stack-size component on the stack
        // is not consulted.
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen; the item's defaults, which Minecraft's stack
        // also returns, are absent.
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** The components set on this stack over its item's defaults. */
    public DataComponentPatch getComponentsPatch() {
        Map<DataComponentType<?>, java.util.Optional<?>> changes = new LinkedHashMap<>();
        components.forEach((type, value) -> changes.put(type, java.util.Optional.of(value)));
        return new DataComponentPatch(changes);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack part = copyWithCount(n);
        shrink(n);
        return part;
    }

    public Component getHoverName() {
        // A custom-name component is ignored here; Minecraft shows it in place of the item's name.
        return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this);
    }

    public Rarity getRarity() {
        // Comes from the item alone; Minecraft reads the stack's rarity component and raises it
        // for enchanted stacks.
        return isEmpty() ? Rarity.COMMON : item.rarity();
    }

    @Override
    public String toString() {
        return getCount() + " " + (isEmpty() ? "minecraft:air" : BuiltInRegistries.ITEM.getKey(item));
    }
}
