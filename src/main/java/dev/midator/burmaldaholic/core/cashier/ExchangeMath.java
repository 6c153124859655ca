package dev.midator.burmaldaholic.core.cashier;

/**
 * Pure chip<->item arithmetic for the Main Cashier, free of Minecraft types so it is testable
 * in isolation. The live-inventory adapter (ExchangeRows) maps a real Inventory into
 * Slot records and feeds these. All inputs are counts; all outputs are counts clamped so a
 * single click can never request more than a full inventory of stacks.
 */
public final class ExchangeMath {
    /** Hard ceiling on units a single click may move. */
    public static final int MAX_UNITS = 9 * 4 * 64;

    private ExchangeMath() {}

    /**
     * Snapshot of one inventory slot. A slot is either empty or holds one stack. {@code same}
     * means it can be merged into; a used slot that is {@code !same} is foreign and contributes
     * zero fit.
     */
    public record Slot(boolean empty, boolean same, int count, int max) {
        public static Slot emptySlot() {
            return new Slot(true, false, 0, 0);
        }
    }

    /**
     * Items that fit into the given slots: {@code itemMax} per empty slot, the per-slot free
     * count for a same-item stack (a non-positive slot max falls back to {@code itemMax}), and
     * nothing for a foreign slot. Returns the raw, uncapped fit.
     */
    public static long fitCount(Slot[] slots, int itemMax) {
        long fit = 0;
        // Clamped to at least 1 so an empty slot always adds room even for a zero or negative
        // itemMax.
        int max = Math.max(1, itemMax);
        for (Slot s : slots) {
            // For a same-item slot with max 16, count 10 and itemMax 64, the fit is min(64,16)-10
            // = 6. An over-full stack adds 0, never a negative.
            if (s.empty()) fit += max;
            else if (s.same()) fit += Math.max(0, Math.min(max, s.max() > 0 ? s.max() : max) - s.count());
        }
        return fit;
    }

    /**
     * Items the player can exchange into chips at {@code toChips} each, bounded by how many
     * items the player has, the chip room left on their balance, and the click cap.
     * {@code all==true} uses everything held instead of {@code qty}. Floors to whole items.
     */
    public static long countIn(long qty, boolean all, long have, long room, int toChips) {
        // A non-positive rate disables this direction and also guards the division below.
        if (toChips <= 0) return 0;
        long n = all ? have : Math.min(Math.max(0, qty), have);
        // With room 1000 and toChips 64, at most 15 items go in, since partial chips are never
        // credited.
        n = Math.min(n, Math.max(0, room) / toChips);
        return Math.max(0, Math.min(n, MAX_UNITS));
    }

    /**
     * Items the player can withdraw for {@code fromChips} each, bounded by the withdrawable
     * balance, the items that fit in their inventory, and the click cap.
     * {@code all==true} withdraws as many as possible. Floors.
     */
    public static long countOut(long qty, boolean all, long withdrawable, int fromChips, long fit) {
        if (fromChips <= 0) return 0;
        // Long.MAX_VALUE means no quantity limit; the minimums below bound it.
        long n = all ? Long.MAX_VALUE : Math.max(0, qty);
        n = Math.min(n, Math.max(0, withdrawable) / fromChips);
        n = Math.min(n, Math.max(0, fit));
        return Math.max(0, Math.min(n, MAX_UNITS));
    }

    /**
     * Purchases the player can make (gaining {@code countPer} items each time they pay {@code price}):
     * bounded by balance, items that fit, remaining daily purchase quota, and the click cap.
     * {@code dailyLeft<0} means unlimited. Floors to whole purchases.
     */
    public static long countBuy(long qty, boolean all, long balance, long price, long fitItems, int countPer, long dailyLeft) {
        if (price <= 0) return 0;
        long n = all ? Long.MAX_VALUE : Math.max(0, qty);
        n = Math.min(n, Math.max(0, balance) / price);
        // countPer is clamped to 1 to avoid dividing by zero. With fitItems 100 and countPer 16,
        // that allows 6 purchases.
        n = Math.min(n, Math.max(0, fitItems) / Math.max(1, countPer));
        if (dailyLeft >= 0) n = Math.min(n, dailyLeft);
        // The final clamp caps every count at MAX_UNITS (2304).
        return Math.max(0, Math.min(n, MAX_UNITS));
    }
}
