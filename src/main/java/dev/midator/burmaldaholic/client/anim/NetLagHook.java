package dev.midator.burmaldaholic.client.anim;

/**
 * Seam for synthetic network lag. When a {@link #hook} is installed, intercepted deliveries are
 * handed to it to run later instead of being applied immediately; nothing is dropped.
 */
public final class NetLagHook {

    /** Runs {@code task} later. Implementations must eventually run it. */
    @FunctionalInterface
    public interface Delay {
        void defer(Runnable task);
    }

    /** Installed delay; null means deliveries pass through. */
    public static volatile Delay hook;

    /** Re-entrancy guard: the deferred replay must not defer again. */
    private static final ThreadLocal<Boolean> REPLAYING = ThreadLocal.withInitial(() -> false);

    private NetLagHook() {}

    /**
     * If a {@link #hook} exists and this isn't the replay, defers {@code deliver} through it.
     * Returns true when deferred, false when the caller should deliver directly.
     */
    public static boolean intercept(Runnable deliver) {
        Delay d = hook;
        // Reading the volatile hook once into d means a concurrent uninstall can't null it between
        // the check and the call.
        if (d == null || REPLAYING.get()) return false;
        d.defer(() -> {
            // The flag is per thread, so an intercept nested inside deliver returns false and
            // delivers directly instead of deferring again.
            REPLAYING.set(true);
            try {
                deliver.run();
            } finally {
                // Cleared in finally so a throwing delivery doesn't leave this thread stuck in
                // replay mode.
                REPLAYING.set(false);
            }
        });
        return true;
    }
}
