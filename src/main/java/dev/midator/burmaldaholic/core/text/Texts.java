package dev.midator.burmaldaholic.core.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Text pieces the casino shows: raw strings, formatted numbers, chip amounts and counted units. */
public final class Texts {
    private Texts() {}

    /** Text shown as it is, never translated. */
    public static MutableComponent raw(String text) {
        return Component.literal(text);
    }

    /** A number in the casino's format (see {@link Numbers#format}). */
    public static MutableComponent number(long n) {
        return raw(Numbers.format(n));
    }

    /** An amount of chips, such as "1 500 chips". */
    public static MutableComponent chips(long amount) {
        return plural("unit.burmaldaholic.chip", amount);
    }

    /** A count with its unit in the right plural form: {@code unitKey} plus {@link Plural#key}'s suffix, the number as its argument. */
    public static MutableComponent plural(String unitKey, long count) {
        return Component.translatable(Plural.key(unitKey, count), number(count));
    }
}
