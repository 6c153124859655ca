/*
 * An LRU cache of solved DiceRoll objects, keyed by a 64-bit hash of the roll inputs. get() runs
 * the supplied solver only on a miss and stores its result. Once the size passes capacity, the
 * least recently accessed roll is dropped.
 */
package dev.midator.burmaldaholic.core.anim.dice;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * LRU memo of solved rolls. The full key mixes the sequence, side, seed,
 * requested faces, target time and a content hash of the {@link DiceTray}.
 */
public final class DiceRollCache {

    private final int capacity;
    private final LinkedHashMap<Long, DiceRoll> map;

    public DiceRollCache(int capacity) {
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity " + capacity);
        }
        this.capacity = capacity;
        // The access-order flag makes each get or peek move its entry to the newest end. With
        // capacity 2: put A, put B, get A, put C evicts B.
        this.map = new LinkedHashMap<>(capacity * 2, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, DiceRoll> e) {
                return size() > DiceRollCache.this.capacity;
            }
        };
    }

    /**
     * Mixes only seq, the low 8 bits of side and seed, so rolls that differ in faces, target time
     * or tray share one key.
     */
    @Deprecated
    public static long key(int seq, int side, int seed) {
        return ((long) seq << 32) ^ ((long) (side & 0xFF) << 24)
                ^ ((seed & 0xFFFFFFFFL) * 0x9E3779B97F4A7C15L);
    }

    /** The full key for a roll (see class doc). */
    public static long key(int seq, int side, int seed, int[] faces, int targetMs,
                           DiceTray tray) {
        long h = 0x243F6A8885A308D3L;
        h = mix(h, seq);
        h = mix(h, side);
        h = mix(h, seed);
        // Hashing the count before the faces keeps the face values apart from the targetMs and
        // tray hash that follow.
        h = mix(h, faces.length);
        for (int f : faces) {
            h = mix(h, f);
        }
        h = mix(h, targetMs);
        h = mix(h, trayHash(tray));
        return h;
    }

    /** Content hash of a tray's constants. */
    static int trayHash(DiceTray t) {
        // Record hashCode on a double[] component uses the array's identity, so the floor is
        // hashed with Arrays.hashCode over its contents.
        return Objects.hash(
                t.g(),
                Arrays.hashCode(t.floor().xy()),
                t.walls(),
                t.bumpers(),
                t.restZones(),
                t.keepOuts(),
                t.divider(),
                t.restSep());
    }

    private static long mix(long h, int v) {
        h ^= (v & 0xFFFFFFFFL) + 0x9E3779B97F4A7C15L + (h << 6) + (h >>> 2);
        h *= 0xBF58476D1CE4E5B9L;
        return h ^ (h >>> 31);
    }

    public DiceRoll get(long key, Supplier<DiceRoll> solve) {
        DiceRoll r = map.get(key);
        // If the solver returns null, null is stored, and every later get treats the key as a miss
        // and solves again.
        if (r == null) {
            r = solve.get();
            map.put(key, r);
        }
        return r;
    }

    /** Hit check without solving (null on miss). */
    public DiceRoll peek(long key) {
        // In access order a peek hit also marks the entry as recently used.
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
