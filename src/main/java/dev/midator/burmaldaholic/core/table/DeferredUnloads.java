package dev.midator.burmaldaholic.core.table;

/**
 * İç içe gövdeler süresince gelen öğeleri biriktirir; en dıştaki gövde çıkınca
 * ya da tick başında birikimi sırayla oynatır. Gövde dışında gelen öğeler
 * doğrudan oynatılır.
 */
public final class DeferredUnloads<T> {
    private final java.util.List<T> pending = new java.util.ArrayList<>();
    private final java.util.function.Consumer<T> playOut;
    private int depth;

    /** @param playOut ertelenen ya da doğrudan gelen her öğeye uygulanan eylem. */
    public DeferredUnloads(java.util.function.Consumer<T> playOut) {
        this.playOut = playOut;
    }

    /** Gövde başlıyor: bundan sonra gelen öğeleri ertele. */
    public void enter() { depth++; }

    /** Gövde çıktı; dış sarmal bitti ise biriken öğeleri oynat. */
    public void exit() {
        // An unmatched exit makes depth negative, so the test fails and depth is reset to 0 before
        // flushing. Extra exits therefore just flush and never leave depth below zero.
        if (--depth > 0) return;
        depth = 0;
        flush();
    }

    /** Tick başı: derinliği sıfırlar, birikimi oynatır; derinlik sıfır değilse (kapanmamış gövde) true döner. */
    public boolean tickStart() {
        // A non-zero depth at tick start means some enter had no matching exit. The queue is still
        // played out, so items are never held past one tick.
        boolean stuck = depth != 0;
        depth = 0;
        flush();
        return stuck;
    }

    /** Birikimi oynatmadan atar ve derinliği sıfırlar. */
    public void clear() {
        pending.clear();
        depth = 0;
    }

    /** Gövde içindeyse ertele, değilse doğrudan oynat. */
    public void offer(T chunk) {
        if (depth > 0) pending.add(chunk);
        else playOut.accept(chunk);
    }

    public int depth() { return depth; }
    public int pending() { return pending.size(); }

    private void flush() {
        while (!pending.isEmpty()) {
            // oynatma sırasında eklenenler de liste boşalana dek işlenir
            java.util.List<T> batch = new java.util.ArrayList<>(pending);
            pending.clear();
            batch.forEach(playOut);
        }
    }
}
