package dev.midator.burmaldaholic.core.anim.motion;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** Единый шлюз зрелищных эффектов: решает по настройкам, можно ли рисовать эффект данного вида. */
public final class FxGate {

    /** Виды эффектов. */
    public enum Kind { SHAKE, PARTICLES, FLASH, STREAK, MOTION }

    /**
     * Receives only effects that passed the gate, as called from pass.
     */
    @FunctionalInterface
    public interface Recorder { void record(Kind kind, String what); }

    private FxGate() {}

    /** Можно ли вообще рисовать эффект вида kind. reduceMotion запрещает всё,
     *  FLASH дополнительно требует разрешённых вспышек. */
    public static boolean allows(Kind kind, boolean reduceMotion, boolean flashes) {
        // Reduced motion overrides every other setting, including allowed flashes.
        if (reduceMotion) return false;
        if (kind == Kind.FLASH) return flashes;
        return true;
    }

    /** Проверка шлюза и учёт пропущенного эффекта в рекордере (если он задан). */
    public static boolean pass(Kind kind, String what,
                               boolean reduceMotion, boolean flashes, Recorder rec) {
        boolean ok = allows(kind, reduceMotion, flashes);
        // Only allowed effects are recorded. A null recorder skips recording but gives the same
        // result.
        if (ok && rec != null) rec.record(kind, what);
        return ok;
    }

    /** Рекордер-счётчик по видам и меткам эффектов. */
    public static final class Counter implements Recorder {
        private final Map<Kind, Integer> byKind = new EnumMap<>(Kind.class);
        private final Map<String, Integer> byWhat = new HashMap<>();

        @Override public void record(Kind kind, String what) {
            byKind.merge(kind, 1, Integer::sum);
            // A null label is counted under the empty key, so count("") includes it.
            byWhat.merge(what == null ? "" : what, 1, Integer::sum);
        }

        public int count(Kind kind) { return byKind.getOrDefault(kind, 0); }
        public int count(String what) { return byWhat.getOrDefault(what, 0); }

        public int total() {
            int t = 0;
            // Each record adds one to exactly one kind, so this sum equals the number of record
            // calls.
            for (int v : byKind.values()) t += v;
            return t;
        }

        public void clear() { byKind.clear(); byWhat.clear(); }
    }
}
