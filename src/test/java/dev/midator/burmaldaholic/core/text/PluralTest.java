/*
 * Checks Plural.key on a handful of counts. 11 and 13 take the p5 form even though they end in 1
 * and 3. Numbers.format groups thousands with spaces and keeps the minus sign.
 */
package dev.midator.burmaldaholic.core.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PluralTest {
    @Test
    void picksTheFormByTheLastDigits() {
        assertEquals("u.p1", Plural.key("u", 1));
        assertEquals("u.p21", Plural.key("u", 21));
        assertEquals("u.p5", Plural.key("u", 11));
        assertEquals("u.p2", Plural.key("u", 3));
        assertEquals("u.p5", Plural.key("u", 13));
        assertEquals("u.p5", Plural.key("u", 0));
    }

    @Test
    void groupsThousands() {
        assertEquals("5", Numbers.format(5));
        assertEquals("1 234 567", Numbers.format(1_234_567));
        assertEquals("-12 000", Numbers.format(-12_000));
    }
}
