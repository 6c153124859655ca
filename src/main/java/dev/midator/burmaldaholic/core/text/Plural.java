package dev.midator.burmaldaholic.core.text;

/**
 * Plural forms of a counted translation key. A count picks one of four suffixes, enough for the
 * languages the mod ships: {@code .p1} for one, {@code .p21} for 21, 31, ... (ending in 1, not 11),
 * {@code .p2} for counts ending in 2-4 (not 12-14), {@code .p5} for the rest.
 */
public final class Plural {
    private Plural() {}

    public static String key(String base, long count) {
        long n = Math.abs(count);
        long last = n % 10;
        long lastTwo = n % 100;
        String form = n == 1 ? "p1"
                : last == 1 && lastTwo != 11 ? "p21"
                : last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14) ? "p2"
                : "p5";
        return base + "." + form;
    }
}
