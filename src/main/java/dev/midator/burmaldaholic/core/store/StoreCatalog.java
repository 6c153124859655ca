/*
 * Builds the store shelf from the store config and the cashier shop. entries(registries) runs the
 * economy guards through violations and drops the offers they reject or that lack a positive
 * price. It turns each remaining config offer into a stack with stack, then appends the cashier
 * shop offers it can resolve under the games tab. The dimension and id lookups rebuild that shelf
 * on each call and then filter it. lastLogged is the only shared state, and it keeps repeated
 * calls from repeating the same guard warnings.
 */
package dev.midator.burmaldaholic.core.store;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.cashier.CashierShop;
import dev.midator.burmaldaholic.core.cashier.ExchangeRows;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.sections.EconomyConfig;
import dev.midator.burmaldaholic.core.config.sections.StoreConfig;
import dev.midator.burmaldaholic.core.economy.EconomyGuards;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * The offers, the categories, and turning an offer into the stack sold.
 *
 * <p>The shelf is the configured goods followed by the cashier shop's offers.
 */
public final class StoreCatalog {

    private StoreCatalog() {
    }

    public record Entry(String id, String category, ItemStack stack, long price, int minTier,
                        String dims, int limitPerDay, int limitEveryDays,
                        String shop) {
        public boolean availableIn(final String dim) {
            // dims is text, so this is a substring test: an empty string sells everywhere, and
            // otherwise the dimension id must appear somewhere in it.
            return dims.isEmpty() || dims.contains(dim);
        }
    }

    public static final String GAMES = "games";

    /** The tabs, in the order they are shown. */
    public static final List<String> CATEGORIES = List.of(
            "food", "potions", "books", "tools", "decor", "rare", GAMES);

    public static List<EconomyGuards.Offer> guardOffers(final StoreConfig c) {
        final List<EconomyGuards.Offer> out = new ArrayList<>();
        // Each guard offer keeps the config id, so a violation can be matched back to its offer.
        c.offers.forEach((id, o) -> out.add(new EconomyGuards.Offer(id, o.item, o.count, o.price)));
        return out;
    }

    /** Runs the economy guards over the configured offers. */
    public static List<EconomyGuards.Violation> violations(final StoreConfig store, final EconomyConfig economy,
                                                           final Map<String, Integer> appraisal) {
        return EconomyGuards.offers(guardOffers(store), appraisal, economy.guardRows(), economy.villagerValue());
    }

    private static Set<String> lastLogged = Set.of();

    /** The whole shelf. An offer an economy guard rejects is not sold and is logged once per change. */
    public static List<Entry> entries(final HolderLookup.Provider registries) {
        final StoreConfig c = CasinoConfig.store();
        final List<Entry> out = new ArrayList<>();
        // A disabled store returns an empty shelf, with no cashier shop offers either.
        if (!c.enabled) return out;
        final Set<String> bad = new HashSet<>();
        final List<EconomyGuards.Violation> vs = violations(c, CasinoConfig.economy(), CasinoConfig.wager().appraisal);
        for (final var v : vs) bad.add(v.id());
        final Set<String> logged = new HashSet<>();
        for (final var v : vs) {
            // Each violation becomes a rule:id:detail line for the log, while bad keeps only the
            // ids that filtering needs.
            logged.add(v.rule() + ":" + v.id() + ":" + v.detail());
        }
        // Warnings fire only when the set of lines changes: if two calls see the same violations,
        // only the first logs them. Once all violations are gone, the empty set is stored without
        // logging.
        if (!logged.equals(lastLogged)) {
            lastLogged = Set.copyOf(logged);
            for (final String l : logged) Burmaldaholic.LOGGER.warn("[store] offer disabled by economy guard {}", l);
        }
        c.offers.forEach((id, o) -> {
            // A price of zero or less drops the offer even when no guard objects. An offer whose
            // stack cannot be built is skipped without a warning.
            if (bad.contains(id) || o.price <= 0) return;
            stack(o, registries).ifPresent(s -> out.add(new Entry(id, o.category, s, o.price,
                    o.minTier, o.dims, o.limitPerDay, o.limitEveryDays, "")));
        });

        // Cashier shop offers are listed under the games tab.
        for (final CashierShop.Offer o : CashierShop.offers()) {
            // Each shop offer is tried on its own, so one failing item or price supplier is logged
            // and skipped instead of ending the shelf.
            try {
                final ItemStack s = o.item().get();
                if (s.isEmpty()) continue;
                // The shop. prefix keeps these ids apart from config ids, and the stack is copied.
                // A negative price becomes 0, and empty dims sells in every dimension. limitPerDay
                // 0 makes StoreLimits report no limit, and the last field carries the shop offer
                // id, which config entries leave empty.
                out.add(new Entry("shop." + o.id(), GAMES, s.copy(), Math.max(0, o.price().getAsLong()),
                        o.minTier(), "", 0, 1, o.id()));
            } catch (final RuntimeException e) {
                Burmaldaholic.LOGGER.warn("[store] shop offer {} failed", o.id(), e);
            }
        }
        return out;
    }

    /** The shelf as this dimension sells it. */
    public static List<Entry> entries(final HolderLookup.Provider registries, final String dim) {
        return entries(registries).stream().filter(e -> e.availableIn(dim)).toList();
    }

    public static Optional<Entry> entry(final HolderLookup.Provider registries, final String dim, final String id) {
        // Returns the first entry with this id among those sold in the dimension.
        return entries(registries, dim).stream().filter(e -> e.id().equals(id)).findFirst();
    }

    /**
     * An item id that does not resolve yields empty. A potion takes precedence over an enchantment
     * when both are set, and a failure to parse or resolve either one also yields empty. The
     * enchantment level is raised to at least 1.
     */
    public static Optional<ItemStack> stack(final StoreConfig.Offer o, final HolderLookup.Provider registries) {
        final Optional<Item> item = ExchangeRows.item(o.item);
        if (item.isEmpty()) return Optional.empty();
        final ItemStack s;
        if (!o.potion.isEmpty()) {
            final Identifier pid = Identifier.tryParse(o.potion);
            final Optional<Holder.Reference<Potion>> p = pid == null ? Optional.empty() : BuiltInRegistries.POTION.get(pid);
            if (p.isEmpty()) return Optional.empty();
            s = PotionContents.createItemStack(item.get(), p.get());
        } else if (!o.enchant.isEmpty()) {
            final Identifier eid = Identifier.tryParse(o.enchant);
            if (eid == null) return Optional.empty();
            final Optional<Holder.Reference<Enchantment>> e = registries.lookupOrThrow(Registries.ENCHANTMENT)
                    .get(ResourceKey.create(Registries.ENCHANTMENT, eid));
            if (e.isEmpty()) return Optional.empty();
            s = EnchantmentHelper.createBook(new EnchantmentInstance(e.get(), Math.max(1, o.level)));
        } else {
            s = new ItemStack(item.get());
        }
        // A positive flight adds a fireworks component with that flight duration and no
        // explosions.
        if (o.flight > 0) s.set(DataComponents.FIREWORKS, new Fireworks(o.flight, List.of()));
        // The count is clamped between 1 and the max stack size: count 100 on an item that stacks
        // to 64 gives 64, and count 0 gives 1.
        s.setCount(Math.max(1, Math.min(o.count, s.getMaxStackSize())));
        return Optional.of(s);
    }

    /** Where a counter is. */
    public static String dim(final CounterSessions.Session s) {
        return s.dim();
    }
}
