/*
 * Keeps one purchase history as an immutable Data: the counts for the day it was last written, and
 * the last day each offer id was bought. left reads the remaining allowance, record returns a new
 * Data, and CODEC saves and loads it.
 */
package dev.midator.burmaldaholic.core.store;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-player, per-day buy limits.
 */
public final class StoreLimits {

    private StoreLimits() {
    }

    /** What is bought today, by offer id. Rolled over when the day moves. */
    public record Data(long day, Map<String, Integer> boughtToday,
                       Map<String, Long> lastBuyDay) {

        /** No purchases recorded. */
        public static final Data EMPTY = new Data(-1, Map.of(), Map.of());
        public static final Codec<Data> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("day").forGetter(Data::day),
                Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("boughtToday")
                        .forGetter(Data::boughtToday),
                Codec.unboundedMap(Codec.STRING, Codec.LONG).fieldOf("lastBuyDay")
                        .forGetter(Data::lastBuyDay)
        ).apply(i, Data::new));

        /** How many more of this the player may buy today; -1 when there is no limit. */
        public long left(final String id, final long today, final int limitPerDay, final int limitEveryDays) {
            if (limitPerDay <= 0) return -1;
            final int boughtOnToday = day == today ? boughtToday.getOrDefault(id, 0) : 0;
            final Long last = lastBuyDay.get(id);
            // With limitEveryDays above 1, a buy on an earlier day blocks the offer for that many
            // days. With last 10 and every 3, the result is 0 on days 11 and 12, and the per-day
            // count applies again from day 13. A last day after today does not block.
            if (limitEveryDays > 1 && last != null && last != today && today - last < limitEveryDays
                    && today >= last) return 0;
            return Math.max(0, limitPerDay - boughtOnToday);
        }

        public Data record(final String id, final long today, final int n) {
            // Counts carry over only while the stored day is today, so the first buy on a new day
            // starts them afresh. Last-buy days are always kept.
            final Map<String, Integer> bought = new HashMap<>(day == today ? boughtToday : Map.of());
            bought.merge(id, n, Integer::sum);
            final Map<String, Long> last = new HashMap<>(lastBuyDay);
            last.put(id, today);
            return new Data(today, Map.copyOf(bought), Map.copyOf(last));
        }
    }
}
