/*
 * Runs the comps program on the server. Each player's comps state is kept in an entity attachment
 * that is saved and copied on death. Each read rolls it to the overworld day index, and each
 * change is read, modified and written back through put. Resolved plays add points, claimDaily and
 * redeem spend or grant, and tick samples activity and pushes snapshots to watching players.
 * UUID-keyed static maps (last activity, last position, dirty and watching sets) are shared across
 * those paths. registerAttachment must run before any state read or write, because TYPE is null
 * until then.
 */
package dev.midator.burmaldaholic.comps;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.comps.logic.CompsRules;
import dev.midator.burmaldaholic.comps.net.CompsSyncPayload;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.config.sections.VipConfig;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.economy.RebateCaps;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.fx.ServerFx;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.util.Inventories;
import dev.midator.burmaldaholic.core.wager.Stake;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Wiring for the {@link CompsRules comps} program: state storage, accrual on settlements,
 * reward grants, server-sampled activity, and snapshot sync. The rules are in
 * {@link CompsRules}.
 */
public final class CompsService {

    /**
     * Serves as the path of the attachment id and as the source tag on daily-bonus deposit
     * transactions.
     */
    public static final String ID = "comps";

    /**
     * Every field is optional with a default, so a record missing any key still decodes instead of
     * failing; the day-like fields default to -1 and the counters to 0.
     */
    static final Codec<CompsRules.State> STATE_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.optionalFieldOf("points_milli", 0L).forGetter(CompsRules.State::pointsMilli),
            Codec.LONG.optionalFieldOf("lifetime_milli", 0L).forGetter(CompsRules.State::lifetimeMilli),
            Codec.LONG.optionalFieldOf("earned_today_milli", 0L).forGetter(CompsRules.State::earnedTodayMilli),
            Codec.LONG.optionalFieldOf("day", -1L).forGetter(CompsRules.State::day),
            Codec.LONG.optionalFieldOf("daily_claim_day", -1L).forGetter(CompsRules.State::dailyClaimDay),
            Codec.LONG.optionalFieldOf("active_ticks_today", 0L).forGetter(CompsRules.State::activeTicksToday),
            Codec.LONG.optionalFieldOf("suite_day", -1L).forGetter(CompsRules.State::suiteDay),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("redeemed_today", java.util.Map.of())
                    .forGetter(CompsRules.State::redeemedToday)
    ).apply(i, CompsRules.State::new));

    /**
     * Null until registerAttachment runs; state and put dereference it.
     */
    static AttachmentType<CompsRules.State> TYPE;
    /** Config handle; defaults are used while it is unset. */
    static @Nullable ConfigHandle<CompsConfig> config;

    private CompsService() {
    }

    /**
     * copyOnDeath keeps points, lifetime totals and day markers when the player respawns.
     */
    static void registerAttachment() {
        // Persisted, and kept across death.
        TYPE = AttachmentRegistry.create(
                Burmaldaholic.id(ID),
                b -> b.persistent(STATE_CODEC).copyOnDeath());
    }

    public static CompsConfig cfg() {
        // The field is read once into a local so the null check and the get() act on the same
        // handle; while unset, each call builds a fresh default config.
        ConfigHandle<CompsConfig> h = config;
        return h == null ? new CompsConfig() : h.get();
    }

    public static boolean enabled() {
        return cfg().enabled;
    }

    // ---- state access ----------------------------------------------------------------------

    /** Day index of the overworld clock. */
    static long today(MinecraftServer server) {
        // Integer division floors, so a game time of 2.5 × TICKS_PER_DAY gives day 2, and every
        // tick of one day maps to the same index.
        return server.overworld().getGameTime() / CompsRules.TICKS_PER_DAY;
    }

    /** The player's state, rolled to today. */
    public static CompsRules.State state(ServerPlayer player) {
        long today = today(player.level().getServer());
        // A player with no attachment yet gets an empty state stamped with today.
        CompsRules.State s = player.getAttached(TYPE);
        if (s == null) {
            s = CompsRules.State.empty(today);
        }
        // The rolled state is only returned, not stored; callers persist it through put after
        // changing it.
        return s.roll(today);
    }

    /** Store a player's state. */
    public static void put(ServerPlayer player, CompsRules.State s) {
        // Replaces the whole state, so callers read with state(), derive a new value and write it
        // back here.
        player.setAttached(TYPE, s);
    }

    // ---- accrual ---------------------------------------------------------------------------

    static int tier(ServerPlayer player) {
        return CoreServices.vip().tier(player.level().getServer(), player.getUUID());
    }

    /** Configured cashback rate of {@code tier}. */
    static double cashbackRate(int tier) {
        VipConfig.Cashback c = CasinoConfig.vip().cashback;
        // Tiers above NETHERITE are clamped to it and get the netherite rate; any value matching
        // no case, such as tiers below GOLD, gets 0.0.
        double r = switch (Math.min(tier, CompsRules.NETHERITE)) {
            case CompsRules.GOLD -> c.gold;
            case CompsRules.PLATINUM -> c.platinum;
            case CompsRules.DIAMOND -> c.diamond;
            case CompsRules.NETHERITE -> c.netherite;
            default -> 0.0;
        };
        // The configured rate passes through RebateCaps.cashback before it is used.
        return RebateCaps.cashback(r);
    }

    /** Accrual rate for {@code tier}, from the configured comp rates and cashback. */
    public static double rate(int tier) {
        // Combines the per-tier comp rates from config with this tier's cashback rate; the formula
        // lives in CompsRules.rate.
        return CompsRules.rate(tier, CasinoConfig.vip().compRate.toArray(), cashbackRate(tier));
    }

    /**
     * Whether a resolved play earns comp points: a house-banked wager outside an owned casino,
     * chips only, not against bots and not pvp.
     */
    static boolean eligible(CasinoEvents.PlayResult r) {
        return r.houseBanked()
                && !r.ownedCasino()
                && r.stakeKind() == Stake.Kind.CHIPS
                && !BotRounds.vsBots(r)
                && !"pvp".equals(r.gameId());
    }

    // ---- event hooks -----------------------------------------------------------------------

    static void onPlayResolved(ServerPlayer player, CasinoEvents.PlayResult result) {
        // The global switch, the player's casino mode and eligibility are all checked before any
        // points are computed.
        if (!enabled() || !CasinoMode.isEnabled(player) || !eligible(result)) {
            return;
        }
        // Points are counted in milli-units from the bet, the game's house edge and the tier's
        // rate.
        long milli = CompsRules.pointsMilli(result.bet(), result.houseEdge(), rate(tier(player)));
        // A zero or negative result writes nothing and queues no sync.
        if (milli <= 0L) {
            return;
        }
        put(player, state(player).earn(milli));
        markSync(player);
    }

    // ---- anti-idle: server-sampled, never a client signal ----------------------------------

    /** Last game-time the player acted, per player. */
    private static final Map<UUID, Long> LAST_ACTIVITY = new HashMap<>();
    /** Last sampled position, per player — movement resets the idle clock. */
    private static final Map<UUID, double[]> LAST_POS = new HashMap<>();

    /** A player acted on a casino surface. */
    static void interacted(ServerPlayer player) {
        // Stamps overworld game time, the same clock tick passes to sampleActivity as now, so both
        // feed one idle comparison.
        LAST_ACTIVITY.put(player.getUUID(), player.level().getServer().overworld().getGameTime());
    }

    /** Sample one player's activity; credits active time when they count as active. */
    static void sampleActivity(ServerPlayer player, long now) {
        double[] last = LAST_POS.get(player.getUUID());
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        // The first sample only records a position and does not count as activity. Movement is
        // measured from the last recorded anchor, so small drifts add up until they cross
        // CompsRules.moved.
        if (last == null || CompsRules.moved(x - last[0], y - last[1], z - last[2])) {
            LAST_POS.put(player.getUUID(), new double[] {x, y, z});
            // Only a real move from a known position refreshes activity, so logging in alone does
            // not start the active clock.
            if (last != null) {
                LAST_ACTIVITY.put(player.getUUID(), now);
            }
        }
        // A player never seen acting defaults to -1. Each active sample credits 20 ticks, matching
        // the one sample per 20 server ticks that tick makes.
        if (CompsRules.active(now, LAST_ACTIVITY.getOrDefault(player.getUUID(), -1L))) {
            // Active time is written without markSync, so it reaches clients only with the next
            // sync triggered elsewhere.
            put(player, state(player).active(20L));
        }
    }

    /**
     * Clears the per-player activity, position and dirty entries; WATCHING is cleared separately
     * by unwatchAll.
     */
    static void forget(UUID id) {
        LAST_ACTIVITY.remove(id);
        LAST_POS.remove(id);
        DIRTY.remove(id);
    }

    /** Minimum active ticks per day, from config minutes. */
    static long minActiveTicks() {
        // 1,200 ticks per minute (20 per second × 60); negative minutes clamp to 0. For example,
        // 15 minutes gives 18,000 ticks.
        return Math.max(0, cfg().daily.minActiveMinutes) * 1_200L;
    }

    // ---- daily bonus ------------------------------------------------------------------------

    /** Lifetime amount wagered, read through the object share (0 if absent). */
    static long lifetimeWagered(MinecraftServer server, UUID id) {
        // Looks up a function published in Fabric's object share under this key; if nothing is
        // registered there, the result is 0.
        Object fn = FabricLoader.getInstance().getObjectShare().get("burmaldaholic:vip/wagered");
        if (fn instanceof java.util.function.BiFunction<?, ?, ?> f) {
            Long w = ((java.util.function.BiFunction<MinecraftServer, UUID, Long>) f).apply(server, id);
            // A null result from the shared function also counts as 0.
            return w == null ? 0L : w;
        }
        return 0L;
    }

    /** Whether the one-per-IP claim applies on this server. */
    static boolean ipChecked(MinecraftServer server) {
        // On an integrated server the IP rule is skipped even when configured.
        return cfg().daily.onePerIp && server.isDedicatedServer();
    }

    /** The player's daily bonus state. */
    public static CompsRules.Daily dailyState(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        long today = today(server);
        // Checking the ledger also rolls it to today, which may clear it and mark the world data
        // dirty.
        boolean ipUsed = ipChecked(server)
                ? CompsWorldData.get(server).ipUsed(today, player.getIpAddress())
                : false;
        // CompsRules.daily picks the state from rolled player state, lifetime wager, thresholds
        // and the IP flag.
        return CompsRules.daily(
                state(player), today, lifetimeWagered(server, player.getUUID()),
                cfg().daily.minLifetimeWager, minActiveTicks(), ipUsed);
    }

    /** Claim the daily bonus: deposit plus a toast. Null on success. */
    public static @Nullable Component claimDaily(ServerPlayer player) {
        if (!enabled() || !CasinoMode.isEnabled(player)) {
            return Component.translatable("gui.burmaldaholic.error.disabled");
        }
        CompsRules.Daily d = dailyState(player);
        // Any non-claimable state returns the same explanatory message the UI shows for it.
        if (d != CompsRules.Daily.CLAIMABLE) {
            return dailyMessage(player, d);
        }
        MinecraftServer server = player.level().getServer();
        long today = today(server);
        // The amount depends on the player's current tier and the configured per-tier amounts.
        long amount = CompsRules.dailyAmount(tier(player), cfg().daily.amounts());
        // The claim is recorded before the deposit, so the day counts as claimed whatever the
        // deposit returns.
        put(player, state(player).claimed(today));
        if (ipChecked(server)) {
            CompsWorldData.get(server).markIp(today, player.getIpAddress());
        }
        // A zero amount skips the economy call; the toast then shows 0. Otherwise the toast shows
        // what the deposit returned.
        long got = amount > 0L
                ? Economies.get().deposit(player, amount,
                        new Economy.Transaction(ID, "daily_bonus", Economy.Transaction.Kind.EARNING))
                : 0L;
        ServerFx.get().toast(player, "toast.burmaldaholic.daily.title",
                Component.translatable("toast.burmaldaholic.daily.body", Texts.chips(got)),
                ServerFx.ToastIcon.CHIP);
        // A successful claim returns null, while every failure path returns a message.
        markSync(player);
        return null;
    }

    /** Message for a daily state, with its amount or wait time. */
    public static Component dailyMessage(ServerPlayer player, CompsRules.Daily d) {
        MinecraftServer server = player.level().getServer();
        return switch (d) {
            case CLAIMABLE -> Component.translatable(dailyKey(d),
                    Texts.chips(CompsRules.dailyAmount(tier(player), cfg().daily.amounts())));
            // Ceiling division of ticks left in the day into minutes, at least 1. For example,
            // 1,201 ticks gives (1,201 + 1,199) / 1,200 = 2, and 0 ticks gives 1.
            case CLAIMED -> Component.translatable(dailyKey(d),
                    Texts.plural("unit.burmaldaholic.minute",
                            Math.max(1L, (CompsRules.ticksToNextDay(server.overworld().getGameTime())
                                    + 1_199L) / 1_200L)));
            case LOCKED_WAGER -> Component.translatable(dailyKey(d),
                    Texts.chips(cfg().daily.minLifetimeWager));
            // The same ceiling is applied to the active time still needed. For example, 18,000
            // required and 17,000 done gives 2,199 / 1,200 = 1 minute.
            case LOCKED_ACTIVE -> Component.translatable(dailyKey(d),
                    Texts.plural("unit.burmaldaholic.minute",
                            Math.max(1L, (minActiveTicks() - state(player).activeTicksToday()
                                    + 1_199L) / 1_200L)));
            case LOCKED_IP -> Component.translatable(dailyKey(d));
        };
    }

    /**
     * Both switches over Daily have no default, so a new Daily constant stops compiling until it
     * is handled here and in dailyMessage.
     */
    static String dailyKey(CompsRules.Daily d) {
        return switch (d) {
            case CLAIMABLE -> "gui.burmaldaholic.comps.daily.claim";
            case CLAIMED -> "gui.burmaldaholic.comps.daily.wait";
            case LOCKED_WAGER -> "gui.burmaldaholic.comps.daily.locked_wager";
            case LOCKED_ACTIVE -> "gui.burmaldaholic.comps.daily.locked_active";
            case LOCKED_IP -> "gui.burmaldaholic.comps.daily.locked_ip";
        };
    }

    // ---- redemption -------------------------------------------------------------------------

    /** Dimension class the player is in. */
    static CompsRules.Dim dim(ServerPlayer player) {
        // The End and any other dimension map to ANY.
        var d = player.level().dimension();
        return d == net.minecraft.world.level.Level.OVERWORLD ? CompsRules.Dim.OVERWORLD
                : d == net.minecraft.world.level.Level.NETHER ? CompsRules.Dim.NETHER : CompsRules.Dim.ANY;
    }

    /** Redeem {@code id}, {@code qty} times, granting each until a lock stops it. */
    public static @Nullable Component redeem(ServerPlayer player, String id, int qty) {
        if (!enabled() || !CasinoMode.isEnabled(player)) {
            return Component.translatable("gui.burmaldaholic.error.disabled");
        }
        CompsRules.Reward r = CompsRules.REWARDS.get(id);
        if (r == null) {
            // An unknown reward id reuses the invalid-amount message.
            return Component.translatable("gui.burmaldaholic.error.invalid_amount");
        }
        // The quantity is clamped to 1..64, so 100 becomes 64 and 0 or -3 still redeems once.
        int n = Math.max(1, Math.min(64, qty));
        int done = 0;
        Component err = null;
        for (int i = 0; i < n; i++) {
            // State and tier are re-read each pass, so lock and cost checks see the spending of
            // earlier passes.
            CompsRules.State s = state(player);
            int tier = tier(player);
            String lock = CompsRules.lock(r, tier, s, dim(player));
            if (lock != null) {
                err = Component.translatable("gui.burmaldaholic.comps.lock." + lock);
                break;
            }
            // The cost is taken from the state the lock was checked against, before the grant
            // runs.
            long cost = CompsRules.cost(r, tier, s);
            // The grant happens before spending, so a failed grant ends the loop without deducting
            // points.
            if (!grant(player, r)) {
                err = Component.translatable("gui.burmaldaholic.comps.lock.unavailable");
                break;
            }
            // State is read again after the grant and before the cost is spent.
            CompsRules.State after = state(player).spend(r.id(), cost);
            if (r.kind() == CompsRules.Kind.SUITE) {
                after = after.suite(today(player.level().getServer()));
            }
            put(player, after);
            done++;
        }
        // A sync is queued even when nothing was redeemed.
        markSync(player);
        // Partial success wins: if three of five succeed before a lock, the player is told 3 and
        // null is returned, and the lock message is dropped.
        if (done > 0) {
            player.sendSystemMessage(Component.translatable("msg.burmaldaholic.comps.redeemed",
                    Component.translatable("gui.burmaldaholic.comps.reward." + r.id()),
                    Texts.number(done)).withStyle(net.minecraft.ChatFormatting.GREEN));
            return null;
        }
        return err;
    }

    /** Grant one reward. {@code false} when it could not be granted. */
    private static boolean grant(ServerPlayer player, CompsRules.Reward r) {
        // The current overworld time anchors the free-bet token's expiry.
        long now = player.level().getServer().overworld().getGameTime();
        return switch (r.kind()) {
            case ITEMS -> {
                // An id with no plate yields an empty list, so the reward still reports success
                // while giving nothing.
                for (ItemStack s : plate(r.id())) {
                    Inventories.giveOrDrop(player, s);
                }
                yield true;
            }
            case TOKEN -> {
                // The token is bound to this player's UUID and expires TOKEN_LIFETIME_TICKS after
                // now.
                Inventories.giveOrDrop(player, FreeBets.create(player.getUUID(),
                        r.tokenValue(), now + CompsRules.TOKEN_LIFETIME_TICKS));
                yield true;
            }
            case RIDE_ITEMS -> {
                // Sixteen flight-duration-2 rockets.
                ItemStack rockets = new ItemStack(Items.FIREWORK_ROCKET, 16);
                // Flight duration 2 with an empty explosion list.
                rockets.set(DataComponents.FIREWORKS,
                        new net.minecraft.world.item.component.Fireworks(2, java.util.List.of()));
                Inventories.giveOrDrop(player, rockets);
                yield true;
            }
            // The rental's spawn result decides success; the configured minutes become ticks at
            // 1,200 per minute.
            case HORSE, STRIDER -> Rentals.spawn(player, r.kind() == CompsRules.Kind.STRIDER,
                    cfg().rentalMinutes * 1_200L);
            // Nothing to hand out; redeem records the suite day.
            case SUITE -> true;
            // Any other kind counts as not granted, which redeem reports as unavailable.
            default -> false;
        };
    }

    /** Contents of a food-plate reward. */
    static java.util.List<ItemStack> plate(String id) {
        // Only snack, chef and feast have contents.
        return switch (id) {
            case "snack" -> java.util.List.of(
                    new ItemStack(Items.COOKED_BEEF, 8), new ItemStack(Items.BREAD, 4));
            case "chef" -> java.util.List.of(
                    new ItemStack(Items.GOLDEN_CARROT, 8), new ItemStack(Items.CAKE),
                    new ItemStack(Items.PUMPKIN_PIE, 4));
            case "feast" -> java.util.List.of(
                    new ItemStack(Items.GOLDEN_APPLE, 2), new ItemStack(Items.GOLDEN_CARROT, 16),
                    new ItemStack(Items.CAKE));
            default -> java.util.List.of();
        };
    }

    // ---- sync -------------------------------------------------------------------------------

    private static final Set<UUID> DIRTY = new HashSet<>();

    /**
     * Only marks the player; the flush in tick sends at most one snapshot per second, and only to
     * watchers.
     */
    static void markSync(ServerPlayer player) {
        DIRTY.add(player.getUUID());
    }

    /** Build the sync snapshot for a player at their current state and tier. */
    public static CompsSyncPayload snapshot(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        CompsRules.State s = state(player);
        int tier = tier(player);
        // Two values from the shared cashback function, or zeros when it is absent.
        long[] cb = cashbackEstimate(server, player.getUUID());
        java.util.List<CompsSyncPayload.RewardView> rows = new java.util.ArrayList<>();
        CompsRules.Dim here = dim(player);
        for (CompsRules.Reward r : CompsRules.REWARDS.values()) {
            // While comps is disabled, every row carries the lock "disabled" instead of its real
            // lock.
            String lock = enabled() ? CompsRules.lock(r, tier, s, here) : "disabled";
            // No lock is sent as an empty string rather than null.
            rows.add(new CompsSyncPayload.RewardView(r.id(), CompsRules.cost(r, tier, s),
                    r.minTier(), r.limit(), s.redeemed(r.id()), lock == null ? "" : lock));
        }
        return new CompsSyncPayload(
                s.pointsMilli(),
                (int) Math.round(rate(tier) * 1000.0),
                cb[0],
                cb[1],
                dailyState(player).name(),
                CompsRules.dailyAmount(tier, cfg().daily.amounts()),
                CompsRules.ticksToNextDay(server.overworld().getGameTime()),
                s.activeTicksToday(),
                minActiveTicks(),
                cfg().daily.minLifetimeWager,
                java.util.List.copyOf(rows));
    }

    /** Push one sync to a player (no-op when the channel has no receiver). */
    public static void send(ServerPlayer player) {
        // Skips sending when the payload type is not set or the client has no receiver for it.
        if (CompsSyncPayload.TYPE != null && ServerPlayNetworking.canSend(player, CompsSyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, snapshot(player));
        }
    }

    /** Tick pump: activity sampling 1 Hz, dirty-sync flush, rental follow 1 Hz. */
    static void tick(MinecraftServer server) {
        // Dirty marks are dropped while inactive, so stale marks do not flush after re-enabling.
        if (!CasinoMode.isEnabled(server) || !enabled()) {
            DIRTY.clear();
            return;
        }
        // Runs once per second; the inner check at multiples of 100 narrows it to every five
        // seconds.
        if (server.getTickCount() % 20 == 0) {
            long now = server.overworld().getGameTime();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                sampleActivity(p, now);
                if (server.getTickCount() % 100 == 0) {
                    FreeBets.sweepExpired(p);
                    Rentals.sweepSticks(p);
                }
            }
            // Rental upkeep runs once per second, after all players are sampled.
            Rentals.tick(server);
        }
        // The flush runs at offset 10, half a second away from the sampling tick.
        if (server.getTickCount() % 20 == 10) {
            // 1 Hz flush: one sync per dirty player covers multi-settle windows.
            for (UUID id : java.util.List.copyOf(DIRTY)) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null && WATCHING.contains(id)) {
                    send(p);
                }
            }
            DIRTY.clear();
        }
    }

    /** Players watching comps (only they receive syncs). */
    private static final Set<UUID> WATCHING = new HashSet<>();

    /**
     * Only watched players receive the flushed syncs.
     */
    static void watch(ServerPlayer player) {
        WATCHING.add(player.getUUID());
    }

    /**
     * Drops only the watching entry; forget clears the other per-player maps.
     */
    static void unwatchAll(UUID id) {
        WATCHING.remove(id);
    }

    /** Cashback estimate through the object share; zeros when absent. */
    static long[] cashbackEstimate(MinecraftServer server, UUID id) {
        Object fn = FabricLoader.getInstance().getObjectShare().get("burmaldaholic:vip/cashback_estimate");
        if (fn instanceof java.util.function.BiFunction<?, ?, ?> f) {
            long[] v = ((java.util.function.BiFunction<MinecraftServer, UUID, long[]>) f).apply(server, id);
            // A result that is null or shorter than two elements falls back to zeros, the same as
            // when no function is registered.
            if (v != null && v.length >= 2) {
                return v;
            }
        }
        return new long[] {0, 0};
    }
}
