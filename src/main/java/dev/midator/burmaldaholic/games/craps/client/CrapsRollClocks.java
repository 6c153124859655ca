package dev.midator.burmaldaholic.games.craps.client;

import dev.midator.burmaldaholic.client.anim.AnimClock;
import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.games.craps.present.CrapsRollClock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The roll-motion registry: an LRU of {@link CrapsRollClock}s keyed by dimension and table anchor,
 * shared by every client-side renderer for a felt. Every clock reads the swappable source, so
 * switching it here moves every live clock with it.
 *
 * <p>It also pins each clock from the server's roll-tick under the test-motion override.
 */
public final class CrapsRollClocks {

    /**
     * The dimension is null when no level is loaded. The position is the immutable copy made in
     * of().
     */
    private record Key(@Nullable ResourceKey<Level> dim, BlockPos pos) {}

    private static CrapsRollClock.Source source = MotionClock::localMs;

    /**
     * Access order (true) means every lookup through computeIfAbsent refreshes an entry. Past 64
     * felts the least recently used clock is dropped, and that felt gets a fresh clock on its next
     * lookup.
     */
    private static final Map<Key, CrapsRollClock> CLOCKS = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, CrapsRollClock> e) {
            return size() > 64;
        }
    };

    static {
        // Registered once, when the class first loads.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    private CrapsRollClocks() {}

    /** The felt's roll clock, created on first use against the current source. */
    public static CrapsRollClock of(@Nullable Level level, BlockPos pos) {
        // A mutable BlockPos key could change its hash after insertion, so only an immutable copy
        // is stored.
        Key key = new Key(level == null ? null : level.dimension(), pos.immutable());
        return CLOCKS.computeIfAbsent(key, k -> new CrapsRollClock(source));
    }

    /** Convenience: the felt's clock on the client's current level. */
    public static CrapsRollClock of(BlockPos pos) {
        return of(Minecraft.getInstance().level, pos);
    }

    /** Drops every clock; runs on disconnect so no clock outlives its server. */
    public static void clear() {
        CLOCKS.clear();
    }

    /** Live clock count. */
    public static int size() {
        return CLOCKS.size();
    }

    /** Switches the source for new clocks and for every live one. */
    public static void source(CrapsRollClock.Source s) {
        source = s;
        // Live clocks are repointed too, so none keeps reading the old source.
        for (CrapsRollClock c : CLOCKS.values()) c.source(s);
    }

    /**
     * Feeds one synced roll's motion to the clock (the roll's age in ms from the server's
     * ticks), then pins the clock from the server's roll-tick under the test-motion override.
     *
     * @return whether the clock should replay its roll reveal
     */
    public static boolean onRoll(CrapsRollClock c, int rolls, long rollTick, double serverNowTicks,
            @Nullable DiceRoll r, int side) {
        // Server ticks become ms at 50 per tick. For example, server time 120.5 and a roll at tick
        // 100 give an age of 1025 ms.
        boolean fresh = c.onRoll(rolls, (serverNowTicks - rollTick) * 50.0, r, side);
        // Runs after the roll is fed, and only has an effect under the test override.
        pinUnderTest(c, rollTick);
        return fresh;
    }

    /**
     * Pins the clock to the server's roll-tick (50 ms per tick) while a test level time is set.
     * No-op outside the test override.
     */
    public static void pinUnderTest(CrapsRollClock c, long rollTick) {
        // A NaN test time means no override is set.
        if (!Double.isNaN(AnimClock.testLevelMs())) {
            c.pin(rollTick * 50.0);
            c.finishHomeMove();
        }
    }
}
