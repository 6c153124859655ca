package dev.midator.burmaldaholic.core.anim.motion;

import java.util.Arrays;
import java.util.Comparator;

/** Единый формат событий движения.
 *
 * @param tMs     мс от старта прогона
 * @param kind    числовой код вида события (игры присваивают свои константы)
 * @param obj     id объекта-источника, -1 если его нет
 * @param strength сила события
 * @param x       точка события, мировые единицы
 * @param y
 * @param aux     свободное поле
 */
public record MotionEvent(double tMs, int kind, int obj, float strength, double x, double y, int aux) {

    /** Порядок по времени. */
    public static final Comparator<MotionEvent> BY_TIME = Comparator.comparingDouble(e -> e.tMs);

    /** Сортирует массив на месте по времени (равные — в порядке записи) и возвращает его же. */
    public static MotionEvent[] sort(MotionEvent[] events) {
        // Arrays.sort on objects is a stable sort, so events with equal times keep their input
        // order.
        Arrays.sort(events, BY_TIME);
        return events;
    }

    /** true, если события уже упорядочены по времени. */
    public static boolean sorted(MotionEvent[] events) {
        // Arrays of zero or one element count as sorted.
        for (int i = 1; i < events.length; i++) {
            if (events[i].tMs < events[i - 1].tMs) return false;
        }
        return true;
    }

    /** Копия события, сдвинутая по времени на dtMs. */
    public MotionEvent shifted(double dtMs) {
        // Only the time changes; every other field is carried over as is.
        return new MotionEvent(tMs + dtMs, kind, obj, strength, x, y, aux);
    }
}
