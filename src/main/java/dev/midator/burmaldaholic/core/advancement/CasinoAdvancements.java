package dev.midator.burmaldaholic.core.advancement;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.CoreContent;
import dev.midator.burmaldaholic.core.chips.ChipItem;
import dev.midator.burmaldaholic.core.data.CasinoWorldData;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.rng.StreakTracker;
import dev.midator.burmaldaholic.core.wager.Stake;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The casino advancement set: {@code burmaldaholic:core/<id>}, gated on
 * {@link CasinoMode#isEnabled}, with {@code root} granted alongside every other grant.
 *
 * <p>Grants for a player who is offline go through
 * {@link #grant(MinecraftServer, UUID, String)}, which queues them; the queue is
 * delivered on join.
 */
public final class CasinoAdvancements {
    /** Every core advancement id, root first. */
    public static final List<String> IDS = List.of(
            "root",
            "first_bet", "beginners_luck", "natural", "split_personality",
            "royal_flush", "shark_hunter", "top_five",
            "jackpot", "zero_hero", "hot_shooter", "plinko_edge", "scratch_top",
            "on_fire", "black_cat",
            "loan_taken", "knock_knock", "hostile_takeover", "clean_slate",
            "not_today", "scarred",
            "heart_on_the_line", "devils_deal",
            "golden_hour", "beam_me_up",
            "vip_silver", "vip_gold", "vip_platinum", "vip_diamond", "vip_netherite",
            "the_house", "house_always_wins", "bankrupt",
            "piglin_parlor", "high_roller",
            "baccarat_natural", "tie_streak", "uth_four_x", "banco", "bank_holder",
            "uth_house_seat", "uth_royal",
            "man_vs_machine", "clean_sweep", "short_circuit",
            "mini_jackpot", "free_spins",
            "treasure_hunter", "tumble_six", "hoard_full",
            "void_walker", "dragon_core",
            "epic_win", "max_win");

    /** Retired id, no longer grantable; holders get {@code top_five} on join. */
    public static final String RETIRED_THREE_SEVENS = "three_sevens";

    /**
     * Membership gate for both grant paths: ids outside IDS, including the retired three_sevens,
     * are refused, so that id can be checked but never granted.
     */
    private static final Set<String> KNOWN = Set.copyOf(IDS);
    /** Win or loss streak length that earns {@code on_fire} or {@code black_cat}. */
    public static final int STREAK = 10;
    /** House-profit threshold. */
    public static final long HOUSE_PROFIT = 10_000;

    private CasinoAdvancements() {}

    /** Wire the play hook, the join delivery and the periodic root sweep. */
    public static void register() {
        CasinoEvents.PLAY_RESOLVED.register(CasinoAdvancements::onPlay);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            deliver(player); // drain queued grants
            checkRoot(player); // arrival ⇒ root
            // backfill: holders of the retired three_sevens get top_five
            if (has(player, RETIRED_THREE_SEVENS)) {
                // Safe to repeat on every join: once top_five is done, award returns false and
                // nothing changes.
                grant(player, "top_five");
            }
        });
        // Safety-net sweep every 100 ticks: picking up cards or chips grants root too.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every 100 ticks (every 5 s at 20 ticks per second) and only while casino
            // mode is on.
            if (server.getTickCount() % 100 == 0 && CasinoMode.isEnabled(server)) {
                server.getPlayerList().getPlayers().forEach(CasinoAdvancements::checkRoot);
            }
        });
    }

    public static Identifier key(String id) {
        return Burmaldaholic.id("core/" + id);
    }

    /** Grant {@code id} to an online player ({@code root} rides on every grant). Returns whether {@code id} progressed. */
    public static boolean grant(ServerPlayer player, String id) {
        // Refusals here return false without queueing; only the uuid overload queues offline
        // grants.
        if (player == null || !KNOWN.contains(id) || player.hasDisconnected()) return false;
        MinecraftServer server = player.level().getServer();
        if (!CasinoMode.isEnabled(server)) return false;
        // Root is awarded before the requested id, and its outcome is left out of the return
        // value.
        if (!id.equals("root")) award(server, player, "root");
        return award(server, player, id);
    }

    /**
     * Grant {@code id} knowing only the uuid: online → grant; offline → queue.
     */
    public static void grant(MinecraftServer server, UUID player, String id) {
        if (server == null || player == null || !KNOWN.contains(id)) return;
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // A player still listed but already disconnected falls through to the queue.
        if (online != null && !online.hasDisconnected()) {
            grant(online, id);
            return;
        }
        CasinoWorldData data = CasinoWorldData.get(server);
        var rec = data.player(player);
        // Duplicates are not queued, and setDirty runs only when the queue actually grows.
        if (!rec.pendingAdvancements.contains(id)) {
            rec.pendingAdvancements.add(id);
            data.setDirty();
        }
    }

    public static boolean has(ServerPlayer player, String id) {
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(key(id));
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** Award every remaining criterion. Returns true when any criterion was awarded. */
    private static boolean award(MinecraftServer server, ServerPlayer player, String id) {
        AdvancementHolder holder = server.getAdvancements().get(key(id));
        if (holder == null) return false; // advancement not loaded
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        // A finished advancement reports no progress, so repeat grants return false.
        if (progress.isDone()) return false;
        boolean any = false;
        // Criteria are copied first because each award changes the progress they are read from.
        for (String criterion : toList(progress.getRemainingCriteria())) {
            any |= player.getAdvancements().award(holder, criterion);
        }
        return any;
    }

    private static List<String> toList(Iterable<String> it) {
        List<String> out = new ArrayList<>();
        it.forEach(out::add);
        return out;
    }

    /** Grant this player's queued advancements. */
    private static void deliver(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        CasinoWorldData data = CasinoWorldData.get(server);
        var rec = data.player(player.getUUID());
        // While casino mode is off, the queue is kept untouched for a later join.
        if (rec.pendingAdvancements.isEmpty() || !CasinoMode.isEnabled(server)) return;
        // The ids are copied, then the queue is cleared before granting; an id whose advancement
        // is not loaded is dropped, not requeued.
        List<String> ids = List.copyOf(rec.pendingAdvancements);
        rec.pendingAdvancements.clear();
        data.setDirty();
        ids.forEach(id -> grant(player, id));
    }

    /** Grant root once the player holds a casino card or a chip stack with positive value. */
    static void checkRoot(ServerPlayer player) {
        // Holding root ends the check at once, so later sweeps skip the inventory scan.
        if (!CasinoMode.isEnabled(player) || has(player, "root")) return;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && (stack.is(CoreContent.CASINO_CARD) || ChipItem.valueOf(stack) > 0)) {
                grant(player, "root");
                return;
            }
        }
    }

    /** Settle-time hook: advancements earned by one resolved play. */
    static void onPlay(ServerPlayer player, CasinoEvents.PlayResult result) {
        for (String id : wagerAdvancements(result, StreakTracker.get(player.getUUID()))) {
            grant(player, id);
        }
    }

    /**
     * Pure: the advancements one resolved play earns, given the streak after it
     * (positive for wins, negative for losses).
     */
    public static List<String> wagerAdvancements(CasinoEvents.PlayResult result, int streakAfter) {
        List<String> out = new ArrayList<>();
        // A bet below 1 earns nothing, not even the streak advancements.
        if (result.bet() < 1) return out;
        out.add("first_bet");
        // A net of zero counts as no win, so none of the win advancements apply.
        if (result.net() > 0) {
            out.add("beginners_luck");
            if (result.stakeKind() == Stake.Kind.HEARTS) out.add("heart_on_the_line");
            if (result.stakeKind() == Stake.Kind.SOUL) out.add("devils_deal");
            if (result.goldenHour() && result.houseBanked()) out.add("golden_hour");
        }
        // The two are exclusive: 10 gives on_fire, -10 gives black_cat, and 9 or -9 gives neither.
        if (streakAfter >= STREAK) out.add("on_fire");
        else if (streakAfter <= -STREAK) out.add("black_cat");
        return out;
    }
}
