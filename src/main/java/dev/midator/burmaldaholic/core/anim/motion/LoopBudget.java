package dev.midator.burmaldaholic.core.anim.motion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Бюджет вечных циклов: не больше max записей всего, из них не больше maxWorld мировых.
 *  Не-мировая запись при полном бюджете вытесняет мировую. Все границы включительно. */
public final class LoopBudget<T> {
    private final int max;
    private final int maxWorld;
    private final List<T> entries = new ArrayList<>();
    /**
     * Parallel to entries: index i flags whether entry i is a world entry. Every add and removal
     * must touch both lists.
     */
    private final List<Boolean> world = new ArrayList<>();

    /** Один мировой слот. */
    public LoopBudget(int max) {
        this(max, 1);
    }

    public LoopBudget(int max, int maxWorld) {
        // maxWorld may be 0, in which case every world add is refused.
        if (max < 1 || maxWorld < 0 || maxWorld > max) {
            throw new IllegalArgumentException("max " + max + " world " + maxWorld);
        }
        this.max = max;
        this.maxWorld = maxWorld;
    }

    public int max() {
        return max;
    }

    public int maxWorld() {
        return maxWorld;
    }

    /** Выбросить завершённые записи, вернуть сколько убрано. */
    public synchronized int prune(Predicate<? super T> gone) {
        int removed = 0;
        // Walks backwards so that removing an index does not shift entries not yet tested.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (gone.test(entries.get(i))) {
                entries.remove(i);
                world.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** Попытка добавить не-мировую запись без колбэка вытеснения. */
    public synchronized boolean tryAdd(T t, Predicate<? super T> gone) {
        return tryAdd(t, false, gone, null);
    }

    /** Попытка добавить запись. Мировая входит, только если есть место и не исчерпан maxWorld.
     *  Не-мировая при полном бюджете вытесняет самую раннюю мировую; evict (может быть null)
     *  получает вытесненную. gone — предикат завершённых записей. */
    public synchronized boolean tryAdd(T t, boolean isWorld, Predicate<? super T> gone, Consumer<? super T> evict) {
        // Finished entries are dropped first so their slots count as free.
        prune(gone);
        if (isWorld) {
            // World entries must fit both limits and never evict anything.
            if (worldCount() >= maxWorld || entries.size() >= max) return false;
        } else {
            if (entries.size() >= max) {
                // не-мировые друг друга не вытесняют
                int victim = world.indexOf(Boolean.TRUE);
                // When the budget is full of non-world entries, the add is refused rather than
                // evicting one of them.
                if (victim < 0) return false;
                T w = entries.remove(victim);
                world.remove(victim);
                // evict runs inside the lock, after the victim is already out of both lists.
                if (evict != null) evict.accept(w);
            }
        }
        entries.add(t);
        world.add(isWorld);
        return true;
    }

    /** Убрать запись, освободив её слот. Сравнение по идентичности. */
    public synchronized boolean remove(T t) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) == t) {
                entries.remove(i);
                world.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Держится ли запись. Identity, не equals. */
    public synchronized boolean holds(T t) {
        for (T e : entries) if (e == t) return true;
        return false;
    }

    /**
     * Unlike worldCount, this prunes before counting.
     */
    public synchronized int size(Predicate<? super T> gone) {
        prune(gone);
        return entries.size();
    }

    public synchronized int worldCount() {
        int n = 0;
        for (Boolean b : world) if (b) n++;
        return n;
    }

    public synchronized void clear() {
        entries.clear();
        world.clear();
    }
}
