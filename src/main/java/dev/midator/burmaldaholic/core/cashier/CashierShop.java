package dev.midator.burmaldaholic.core.cashier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/**
 * The cashier's own shelf: offers that modules put up for sale at the counter. The store
 * lists them under its games tab after the configured goods.
 */
public final class CashierShop {
    /**
     * One offer. The stack and the price are read each time the shelf is built, so a module
     * can follow its own config.
     *
     * @param id      stable offer id, unique on the shelf
     * @param item    the stack sold (an empty stack hides the offer)
     * @param price   chips per stack
     * @param minTier lowest VIP tier that may buy it
     */
    public record Offer(String id, Supplier<ItemStack> item, LongSupplier price, int minTier) {}

    private static final List<Offer> OFFERS = new CopyOnWriteArrayList<>();

    private CashierShop() {}

    /** Puts an offer on the shelf; replaces an earlier offer with the same id. */
    public static void register(Offer offer) {
        OFFERS.removeIf(o -> o.id().equals(offer.id()));
        OFFERS.add(offer);
    }

    /** The shelf, in registration order. */
    public static List<Offer> offers() {
        return List.copyOf(OFFERS);
    }
}
