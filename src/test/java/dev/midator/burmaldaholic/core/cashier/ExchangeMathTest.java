package dev.midator.burmaldaholic.core.cashier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The exchange's counting rules: what is held, the room, the fit, the daily quota and the click cap. */
class ExchangeMathTest {
    private static final ExchangeMath.Slot EMPTY = ExchangeMath.Slot.emptySlot();

    @Test
    void itemsInAreBoundByWhatIsHeldAndTheRoom() {
        assertEquals(5, ExchangeMath.countIn(64, false, 5, Long.MAX_VALUE, 10));   // short: only 5 held
        assertEquals(0, ExchangeMath.countIn(1, false, 0, Long.MAX_VALUE, 10));    // none held
        assertEquals(12, ExchangeMath.countIn(0, true, 12, Long.MAX_VALUE, 10));   // all
        // 39 chips of room at 10 a unit leave room for 3, rounded down.
        assertEquals(3, ExchangeMath.countIn(64, false, 64, 39, 10));              // room for 39 chips
        assertEquals(0, ExchangeMath.countIn(1, false, 64, Long.MAX_VALUE, 0));    // row takes nothing in
        // All 100 000 held is cut to MAX_UNITS, the click cap.
        assertEquals(ExchangeMath.MAX_UNITS, ExchangeMath.countIn(0, true, 100_000, Long.MAX_VALUE, 1));
    }

    @Test
    void itemsOutAreBoundByTheBalanceAndTheFit() {
        // 25 / 12 rounds down to 2.
        assertEquals(2, ExchangeMath.countOut(64, false, 25, 12, 1_000));  // 25 chips buy 2 at 12
        assertEquals(0, ExchangeMath.countOut(1, false, 11, 12, 1_000));   // short
        assertEquals(7, ExchangeMath.countOut(64, false, 1_000, 12, 7));    // room for 7 items
        // 1 000 / 12 rounds down to 83; the fit of 2 304 does not bind.
        assertEquals(83, ExchangeMath.countOut(0, true, 1_000, 12, 2_304)); // max
        assertEquals(0, ExchangeMath.countOut(1, false, 1_000, 0, 64));     // row gives nothing out
    }

    @Test
    void purchasesAreBoundByBalanceFitAndQuota() {
        // 40 / 10 = 4; a quota of -1 never binds in these cases.
        assertEquals(4, ExchangeMath.countBuy(10, false, 40, 10, 640, 1, -1));
        assertEquals(0, ExchangeMath.countBuy(1, false, 9, 10, 640, 1, -1));  // short
        assertEquals(2, ExchangeMath.countBuy(10, false, 1_000, 10, 640, 1, 2)); // two left today
        assertEquals(0, ExchangeMath.countBuy(10, false, 1_000, 10, 640, 1, 0)); // quota used
        // Three packs of 16 make 48, the most that fit in 50.
        assertEquals(3, ExchangeMath.countBuy(10, false, 1_000, 10, 50, 16, -1)); // 16 a pack, room for 50
    }

    @Test
    void fitCountsEmptyAndSameSlotsOnly() {
        ExchangeMath.Slot[] slots = {EMPTY, new ExchangeMath.Slot(false, true, 60, 64),
                new ExchangeMath.Slot(false, false, 1, 64), new ExchangeMath.Slot(false, true, 10, 16)};
        // An empty slot adds 64, the same item at 60 of 64 adds 4, another item adds none, and 10
        // of 16 adds 6.
        assertEquals(64 + 4 + 6, ExchangeMath.fitCount(slots, 64));
        // With 16 to a stack, the slot holding 60 has no room left; the others add 16 and 6.
        assertEquals(16 + 0 + 6, ExchangeMath.fitCount(slots, 16));
    }
}
