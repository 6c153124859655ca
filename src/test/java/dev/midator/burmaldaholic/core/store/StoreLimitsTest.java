/*
 * Checks StoreLimits.Data. left with a 0 limit gives -1. Records are counted per item and per day,
 * and a new day starts from the full limit. With a span of 3, a purchase on day 10 leaves nothing
 * on days 10 through 12, and day 13 frees it.
 */
package dev.midator.burmaldaholic.core.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Daily and every-N-days purchase limits. */
class StoreLimitsTest {
    @Test
    void dailyLimitCountsTodayAndResetsTheNextDay() {
        StoreLimits.Data d = StoreLimits.Data.EMPTY;
        assertEquals(-1, d.left("bread", 5, 0, 1));   // no limit
        assertEquals(8, d.left("apple", 5, 8, 1));
        d = d.record("apple", 5, 3).record("apple", 5, 2);
        // 3 + 2 recorded on day 5 leave 8 - 5 = 3 for apple.
        assertEquals(3, d.left("apple", 5, 8, 1));
        assertEquals(8, d.left("other", 5, 8, 1));
        d = d.record("apple", 5, 3);
        // A third record of 3 brings the day's total to the limit of 8.
        assertEquals(0, d.left("apple", 5, 8, 1));
        // Day 6 counts nothing recorded on day 5.
        assertEquals(8, d.left("apple", 6, 8, 1));
        assertEquals(7, d.record("apple", 6, 1).left("apple", 6, 8, 1));
    }

    @Test
    void everyNDaysWaitsTheWholeSpan() {
        StoreLimits.Data d = StoreLimits.Data.EMPTY.record("book", 10, 1);
        assertEquals(0, d.left("book", 10, 1, 3));
        assertEquals(0, d.left("book", 11, 1, 3));
        assertEquals(0, d.left("book", 12, 1, 3));
        assertEquals(1, d.left("book", 13, 1, 3));
    }
}
