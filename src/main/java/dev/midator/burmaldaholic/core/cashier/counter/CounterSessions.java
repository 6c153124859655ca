package dev.midator.burmaldaholic.core.cashier.counter;

import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.store.net.CounterOpenPayload;
import dev.midator.burmaldaholic.core.store.net.CounterResultPayload;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Server-side state of the counter: who has it open, on which source,
 * who is spamming, and which tabs are allowed for the source.
 *
 * <p>A session stores a {@link CounterSource}, not an entity: the merchant
 * is looked up by ID when needed and distance/alive/dimension are checked
 * by {@link #validate}, which returns null for a stale source.
 */
public final class CounterSessions {
    /** Interaction distance (cashier/merchant) */
    public static final double RANGE = 8.0;
    /** ≈ 5 actions/sec — a spam stop, not an economic limit */
    public static final int COOLDOWN_TICKS = 4;

    /** the exchange tab — cashier-only */
    public static final String TAB_EXCHANGE = "exchange";
    /**
     * The static block does not register this tab, so it appears only after registerTab declares
     * it.
     */
    public static final String TAB_STORE = "store";
    public static final String TAB_COMPS = "comps";

    /**
     * @param source    bound interaction source
     * @param dimension source dimension — a session does not validate in another dimension
     */
    public record Session(CounterSource source, ResourceKey<Level> dimension) {
        public String dim() { return CounterSessions.dimCode(dimension); }
    }

    /**
     * One counter tab, declared as data rather than hardcoded in the GUI.
     *
     * @param id        stable tab id
     * @param order     left-to-right order (ascending)
     * @param available availability predicate over the session source
     */
    public record TabSpec(String id, int order, Predicate<CounterSource> available) {}

    /**
     * Both maps are keyed by player UUID and emptied per player on disconnect.
     */
    private static final Map<UUID, Session> OPEN = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_ACT = new ConcurrentHashMap<>();
    private static final List<TabSpec> TABS = new CopyOnWriteArrayList<>();

    static {
        // defaults declared through the registry: exchange is cashier-only, store is everywhere
        registerTab(TAB_EXCHANGE, 0, CounterSource::isCashier);
        registerTab(TAB_STORE, 10, s -> true);
    }

    private CounterSessions() {}

    /** Registers the clientbound payloads and drops the player's state on disconnect. */
    public static void register(ModuleContext core) {
        // TYPE stays null until this runs, and the send paths skip sending while it is null.
        CounterOpenPayload.TYPE = core.payloads()
                .clientbound("counter_open", CounterOpenPayload.CODEC);
        CounterResultPayload.TYPE = core.payloads()
                .clientbound("counter_result", CounterResultPayload.CODEC);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            OPEN.remove(handler.getPlayer().getUUID());
            LAST_ACT.remove(handler.getPlayer().getUUID());
        });
    }

    /** Declare a counter tab; replaces an earlier declaration with the same id. */
    public static void registerTab(String id, int order,
            Predicate<CounterSource> available) {
        // The replacement is appended to the list. Position comes only from order, and the stable
        // sort keeps registration order among equal orders.
        TABS.removeIf(t -> t.id().equals(id));
        TABS.add(new TabSpec(id, order, available));
    }

    /** The counter tabs this source allows, in order. */
    public static List<String> tabsFor(CounterSource source) {
        List<TabSpec> sorted = new ArrayList<>(TABS);
        sorted.sort(Comparator.comparingInt(TabSpec::order));
        List<String> out = new ArrayList<>();
        for (TabSpec t : sorted) if (t.available().test(source)) out.add(t.id());
        return out;
    }

    /** Start a session for the player on the given source; the caller does the checks. */
    public static Session open(ServerPlayer player, CounterSource source) {
        Session s = new Session(source, player.level().dimension());
        OPEN.put(player.getUUID(), s);
        return s;
    }

    /**
     * Opens a session ({@link #open}) and sends counter_open with the tabs
     * the source allows. Non-cashier sources never get the exchange tab.
     */
    public static Session openAndSend(ServerPlayer player, CounterSource source) {
        Session s = open(player, source);
        List<String> tabs = new ArrayList<>(tabsFor(source));
        // Exchange is removed here even if some registration's predicate lets a non-cashier source
        // pass.
        if (!source.isCashier()) tabs.remove(TAB_EXCHANGE);
        // When the client cannot receive the payload, the session still stays open.
        if (CounterOpenPayload.TYPE != null
                && ServerPlayNetworking.canSend(player, CounterOpenPayload.TYPE)) {
            ServerPlayNetworking.send(player, new CounterOpenPayload(source, tabs, s.dim()));
        }
        return s;
    }

    /** Explicit close; otherwise the session lives until disconnect. */
    public static void close(ServerPlayer player) {
        OPEN.remove(player.getUUID());
    }

    /**
     * Returns the player's session if its conditions still hold, otherwise
     * null. An open cashier menu takes precedence over a stored session.
     */
    public static @Nullable Session validate(ServerPlayer player) {
        // The menu path builds a fresh Session that is not stored in OPEN.
        if (player.containerMenu instanceof CasinoTableMenu m
                && player.level().getBlockEntity(m.pos()) instanceof CashierBlockEntity) {
            BlockPos p = m.pos();
            if (!m.stillValid(player) || !near(player, p)) return null;
            return new Session(CounterSource.cashier(p), player.level().dimension());
        }
        Session s = OPEN.get(player.getUUID());
        // A mismatched dimension returns null but leaves the stored session in place.
        if (s == null || !s.dimension().equals(player.level().dimension())) return null;
        return switch (s.source().kind()) {
            case CASHIER -> {
                // If the block entity is no longer a cashier, or the player is beyond 8 blocks of
                // the block center, the session fails.
                if (!(player.level().getBlockEntity(s.source().pos())
                        instanceof CashierBlockEntity) || !near(player, s.source().pos())) yield null;
                yield s;
            }
            case MERCHANT -> {
                Entity e = player.level().getEntity(s.source().entityId());
                // The entity ID is resolved in the player's current level. Being dead, in another
                // level, or further than RANGE (64 squared) all fail.
                yield (e == null || !e.isAlive() || e.level() != player.level()
                        || player.distanceToSqr(e) > RANGE * RANGE) ? null : s;
            }
            case COMMAND -> s; // no world source to check
        };
    }

    private static boolean near(ServerPlayer player, BlockPos p) {
        // Distance is measured to the block center.
        return player.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5)
                <= RANGE * RANGE;
    }

    /**
     * Act cooldown: true = can act, false = spam, drop the message. Uses
     * server ticks, tracked per player.
     */
    public static boolean tryAct(ServerPlayer player) {
        long now = player.level().getServer().getTickCount();
        Long last = LAST_ACT.get(player.getUUID());
        // treat a negative delta as an expired cooldown
        if (last != null && now >= last && now - last < COOLDOWN_TICKS) return false;
        LAST_ACT.put(player.getUUID(), now);
        return true;
    }

    /** Clears the player's cooldown so the next action goes through. */
    public static void resetCooldown(ServerPlayer player) {
        LAST_ACT.remove(player.getUUID());
    }

    /** Result notice — dropped when the client has no channel for it. */
    public static void result(ServerPlayer player, boolean ok, Component message) {
        if (CounterResultPayload.TYPE != null
                && ServerPlayNetworking.canSend(player, CounterResultPayload.TYPE)) {
            ServerPlayNetworking.send(player, new CounterResultPayload(ok, message));
        }
    }

    /** Short dimension code used in counter_open. */
    public static String dimCode(ResourceKey<Level> dim) {
        // Any other dimension, including custom ones, maps to "?".
        if (dim == Level.OVERWORLD) return "O";
        if (dim == Level.NETHER) return "N";
        if (dim == Level.END) return "E";
        return "?";
    }

    /** Dimension scope check; null or empty allows every dimension. */
    public static boolean dimAllowed(@Nullable Collection<String> dims, String dim) {
        // Codes are compared against dimCode output.
        return dims == null || dims.isEmpty() || dims.contains(dim);
    }
}
