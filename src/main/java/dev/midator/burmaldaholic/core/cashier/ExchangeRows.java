package dev.midator.burmaldaholic.core.cashier;

import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.sections.EconomyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolved exchange rows for the Main Cashier and the live-inventory adapter the cashier
 * uses for counting, removing, and merging items. Rows are built from
 * {@code CasinoConfig.economy().exchange}, dropping any row whose item id does not
 * resolve in the registry. Only plain stacks of the configured item without custom
 * components are counted and removed.
 */
public final class ExchangeRows {
    /**
     * Slots 0..35 are the hotbar plus the main inventory. Armour and offhand lie beyond and are
     * never counted, drained or filled.
     */
    public static final int MAIN_SLOTS = 9 * 4;

    private ExchangeRows() {}

    /** One resolved exchange row: id plus the live item and both conversion rates. */
    public record Row(String id, Item item, int toChips, int fromChips, int buyMinTier) {}

    /** Rows for {@code dim}; a row with an empty {@code dims} list is available everywhere,
     *  otherwise exactly in its listed dims. */
    public static List<Row> rows(String dim) {
        List<Row> out = new ArrayList<>();
        EconomyConfig c = CasinoConfig.economy();
        c.exchange.forEach((id, r) -> {
            // A row with both rates at zero is disabled and hidden from the cashier.
            if (r.toChips <= 0 && r.fromChips <= 0) return;
            // Empty dims means every dimension; otherwise only the listed ones.
            if (!r.dims.isEmpty() && !r.dims.contains(dim)) return;
            // A row whose item id does not resolve is dropped without any log.
            item(r.item).ifPresent(item -> out.add(new Row(id, item, r.toChips, r.fromChips, r.buyMinTier)));
        });
        return out;
    }

    public static Optional<Row> row(String dim, String id) {
        // Rebuilds every row per call. An id that exists but is not offered in this dim yields
        // empty.
        return rows(dim).stream().filter(r -> r.id().equals(id)).findFirst();
    }

    public static Optional<Item> item(String id) {
        Identifier key = Identifier.tryParse(id);
        // A malformed id string gives null here, so it maps to no item.
        if (key == null) return Optional.empty();
        // Air is rejected so a row never exchanges empty stacks.
        return BuiltInRegistries.ITEM.getOptional(key).filter(i -> i != Items.AIR);
    }

    /** Eligible count only: plain same-item stacks in the main inventory
     *  (no custom name/lore/components). */
    public static long count(Inventory inv, Item item) {
        long n = 0;
        for (int i = 0; i < MAIN_SLOTS; i++) {
            ItemStack s = inv.getItem(i);
            if (plain(s, item)) n += s.getCount();
        }
        return n;
    }

    /** A stack is eligible only if it is the configured item with NO custom components: no
     *  display name, lore, enchantments, or any other component override. */
    private static boolean plain(ItemStack s, Item item) {
        // An empty patch means no component differs from the item's defaults. Renamed, enchanted
        // or otherwise altered stacks stay untouched.
        return !s.isEmpty() && s.is(item) && s.getComponentsPatch().isEmpty();
    }

    /** Remove up to {@code n} eligible items, scanning slots in order. Returns how many were removed.
     *  Never touches a slot holding a foreign or decorated stack. */
    public static long remove(Inventory inv, Item item, long n) {
        long left = n;
        for (int i = 0; i < MAIN_SLOTS && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (plain(s, item)) {
                // The cast cannot overflow, because the value is at most the stack's int count.
                int take = (int) Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
        // Marked changed even when nothing was removed.
        inv.setChanged();
        // Falls short of n when too few eligible items are held.
        return n - left;
    }

    /** Live snapshot of the main inventory for ExchangeMath.fitCount. */
    public static ExchangeMath.Slot[] slots(Inventory inv, ItemStack proto) {
        ExchangeMath.Slot[] out = new ExchangeMath.Slot[MAIN_SLOTS];
        for (int i = 0; i < MAIN_SLOTS; i++) {
            ItemStack s = inv.getItem(i);
            // Uses the same component-equal test as insert, so a decorated stack of the item
            // counts as foreign and adds no room.
            out[i] = s.isEmpty() ? ExchangeMath.Slot.emptySlot()
                : new ExchangeMath.Slot(false, ItemStack.isSameItemSameComponents(s, proto), s.getCount(), s.getMaxStackSize());
        }
        return out;
    }

    /** Free room for {@code proto}, computed over the {@link #MAIN_SLOTS} main-inventory slots only. */
    public static long fit(Inventory inv, ItemStack proto) {
        // Empty slots take proto's max stack size.
        return ExchangeMath.fitCount(slots(inv, proto), proto.getMaxStackSize());
    }

    /** Insert {@code n} copies of {@code proto} into the main inventory, maxing out existing
     *  same-item stacks first and then empty slots. Returns how many actually went in (less than
     *  {@code n} only if it ran out of room).
     *  Targets ONLY empty slots and same-item stacks — never an occupied foreign stack.
     *  The room scan and this write use the same 0..{@link #MAIN_SLOTS} range. */
    public static long insert(Inventory inv, ItemStack proto, long n) {
        int max = proto.getMaxStackSize();
        long left = n;
        // The first pass tops up partial stacks before any new slot is opened, keeping items
        // consolidated.
        for (int i = 0; i < MAIN_SLOTS && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, proto) && s.getCount() < Math.min(max, s.getMaxStackSize())) {
                // Bounded by both proto's max and the stack's own max. With max 64 and count 60,
                // it adds 4.
                int add = (int) Math.min(left, Math.min(max, s.getMaxStackSize()) - s.getCount());
                s.grow(add);
                left -= add;
            }
        }
        for (int i = 0; i < MAIN_SLOTS && left > 0; i++) {
            if (inv.getItem(i).isEmpty()) {
                // Each empty slot gets at most one full stack. n=150 with max 64 fills 64, 64, 22.
                int add = (int) Math.min(left, max);
                inv.setItem(i, proto.copyWithCount(add));
                left -= add;
            }
        }
        inv.setChanged();
        // Items that did not fit are neither inserted nor dropped. The shortfall shows only in the
        // return value.
        return n - left;
    }
}
